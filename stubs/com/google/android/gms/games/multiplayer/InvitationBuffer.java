// Stand-in for Play Games' InvitationBuffer: the invitations a load returned.
package com.google.android.gms.games.multiplayer;

import java.util.List;

public final class InvitationBuffer {
    private final List<Invitation> invitations;

    public InvitationBuffer(List<Invitation> invitations) {
        this.invitations = invitations;
    }

    public int getCount() {
        return invitations.size();
    }

    /** Frees the buffer; its invitations are a plain list here, so it only drops them. */
    public void release() {
        invitations.clear();
    }
}
