// Stand-in for Play Games' Leaderboards: each player's best submitted score per leaderboard is kept; the screen is a plain stand-in.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.ui.GamesScreenActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Leaderboards {
    private final Map<String, Map<String, Long>> scores = new HashMap<>();

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        getScores(client.getSession().playerId).merge(leaderboardId, score, Math::max);
    }

    public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return GamesScreenActivity.intent(client, "Leaderboards", "best scores " + getScores(client.getSession().playerId));
    }

    /** A player's best score on each leaderboard (stand-in only). */
    public synchronized Map<String, Long> getScores(String playerId) {
        return scores.computeIfAbsent(playerId, k -> new TreeMap<>());
    }
}
