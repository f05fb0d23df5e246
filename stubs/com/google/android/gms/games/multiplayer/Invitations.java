// Stand-in for Play Games' Invitations: invitations come from the local realtime hub; the inbox is a plain stand-in screen.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.games.ui.InvitationInboxActivity;

public final class Invitations {
    public static final class LoadInvitationsResult {
        private final InvitationBuffer invitations;

        LoadInvitationsResult(InvitationBuffer invitations) {
            this.invitations = invitations;
        }

        public InvitationBuffer getInvitations() {
            return invitations;
        }
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        client.getSession().setInvitationListener(listener);
    }

    /**
     * The result lacks the Status that the Play Games result carries, and it simply lists the
     * invitations the hub session holds.
     */
    public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
        HubSession session = client.getSession();
        return new PendingResult<>(() -> new LoadInvitationsResult(new InvitationBuffer(session.getInvitations())));
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), InvitationInboxActivity.class).putExtra(HubSession.EXTRA_PLAYER, client.getSession().playerId);
    }
}
