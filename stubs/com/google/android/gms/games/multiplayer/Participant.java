// Stand-in for Play Games' Participant: a player as seen in one room or invitation.
package com.google.android.gms.games.multiplayer;

public final class Participant {
    private final String participantId;
    private final String playerId;
    private final String displayName;

    public Participant(String participantId, String playerId, String displayName) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getParticipantId() {
        return participantId;
    }

    /** The player behind this participant (stand-in: the real one returns a Player). */
    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
