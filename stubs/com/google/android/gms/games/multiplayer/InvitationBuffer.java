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
}
