// Stand-in for Play Games' Room: a room's id and its participants, as the hub last reported them.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public final class Room {
    private final String roomId;
    private final ArrayList<Participant> participants;

    public Room(String roomId, List<Participant> participants) {
        this.roomId = roomId;
        this.participants = new ArrayList<>(participants);
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants)
            if (p.getPlayerId().equals(playerId))
                return p.getParticipantId();
        return null;
    }

    /**
     * An unknown id gives null in this stub, unlike Play Games, which throws
     * IllegalStateException.
     */
    public Participant getParticipant(String participantId) {
        for (Participant p : participants)
            if (p.getParticipantId().equals(participantId))
                return p;
        return null;
    }
}
