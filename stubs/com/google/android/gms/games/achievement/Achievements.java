// Stand-in for Play Games' Achievements: unlocks and increments are kept per player; the screen is a plain stand-in.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.ui.GamesScreenActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Achievements {
    private final Map<String, Set<String>> unlocked = new HashMap<>();
    private final Map<String, Map<String, Integer>> steps = new HashMap<>();

    public synchronized void unlock(GoogleApiClient client, String id) {
        getUnlocked(client.getSession().playerId).add(id);
    }

    public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
        getSteps(client.getSession().playerId).merge(id, numSteps, Integer::sum);
    }

    public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
        String player = client.getSession().playerId;
        return GamesScreenActivity.intent(client, "Achievements", "unlocked " + getUnlocked(player) + "\nsteps " + getSteps(player));
    }

    /** The achievements a player has unlocked (stand-in only). */
    public synchronized Set<String> getUnlocked(String playerId) {
        return unlocked.computeIfAbsent(playerId, k -> new TreeSet<>());
    }

    /** The steps a player has added to each incremental achievement (stand-in only). */
    public synchronized Map<String, Integer> getSteps(String playerId) {
        return steps.computeIfAbsent(playerId, k -> new TreeMap<>());
    }
}
