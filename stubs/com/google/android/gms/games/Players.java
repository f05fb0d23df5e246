// Stand-in for Play Games' Players: the signed-in player's id.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.getSession().playerId;
    }
}
