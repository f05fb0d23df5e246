// Stand-in for Play Games' RealTimeMultiplayer: rooms and reliable messages go through the local realtime hub
// (games.hub.RealTimeHub); the select-players and waiting-room screens are plain stand-ins.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.games.ui.SelectPlayersActivity;
import com.google.android.gms.games.ui.WaitingRoomActivity;

public final class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        client.getSession().create(config);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        client.getSession().join(config);
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        client.getSession().leave(listener, roomId);
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId) {
        return client.getSession().sendReliable(callback, messageData, roomId, recipientParticipantId);
    }

    /**
     * minPlayers and maxPlayers are ignored here, unlike Play Games, which passes them on to its
     * player picker.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent(client.getContext(), SelectPlayersActivity.class)
                .putExtra(HubSession.EXTRA_PLAYER, client.getSession().playerId);
    }

    /**
     * minParticipantsToStart is ignored here, while in Play Games it sets how many must join
     * before play can start.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent(client.getContext(), WaitingRoomActivity.class)
                .putExtra(HubSession.EXTRA_PLAYER, client.getSession().playerId)
                .putExtra(WaitingRoomActivity.EXTRA_ROOM, room.getRoomId());
    }
}
