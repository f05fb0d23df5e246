// Stand-in for Play Games' Games: the API token and the service entry points the game calls.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Api<Void> API = new Api<>("Games.API");
    public static final Players Players = new Players();
    /**
     * Achievement progress lives in this process only, not on a server, and is lost when the
     * process ends.
     */
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Invitations Invitations = new Invitations();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    private Games() {
    }
}
