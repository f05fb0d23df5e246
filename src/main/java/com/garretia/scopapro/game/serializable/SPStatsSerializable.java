/*
 * Extends the base statistics snapshot with two extra totals, scopa points and settebello points.
 * These sit alongside the per-difficulty, online, seasonal and play-time totals kept by the base
 * class.
 */
package com.garretia.scopapro.game.serializable;

import com.garretia.cardgames.game.serializable.CGStatsSerializable;

public class SPStatsSerializable extends CGStatsSerializable {

    /**
     * Version 1 here, separate from the version 2 used by the game, match and player snapshot
     * classes. Stats saved under a different value will not deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int totalScopaPoints;
    private int totalSettebelloPoints;

    public int getTotalScopaPoints() {
        return totalScopaPoints;
    }

    public void setTotalScopaPoints(int totalScopaPoints) {
        this.totalScopaPoints = totalScopaPoints;
    }

    public int getTotalSettebelloPoints() {
        return totalSettebelloPoints;
    }

    public void setTotalSettebelloPoints(int totalSettebelloPoints) {
        this.totalSettebelloPoints = totalSettebelloPoints;
    }

    public SPStatsSerializable(int totalEasyGames, int totalWinningEasyGames, int totalEasyPoints, int totalMediumGames, int totalWinningMediumGames, int totalMediumPoints, int totalHardGames, int totalWinningHardGames, int totalHardPoints, int totalProGames, int totalWinningProGames, int totalProPoints, int totalOnlineGames, int totalWinningOnlineGames, int totalOnlinePoints, int totalSummerPoints, int totalChristmasPoints, long totalGameTime, int totalScopaPoints, int totalSettebelloPoints) {
        // The first eighteen arguments pass straight to the base constructor. They come as games,
        // wins and points for easy, medium, hard, pro and online, then summer points, Christmas
        // points and total game time. Only the last two arguments are kept in this class.
        super(totalEasyGames, totalWinningEasyGames, totalEasyPoints, totalMediumGames, totalWinningMediumGames, totalMediumPoints, totalHardGames, totalWinningHardGames, totalHardPoints, totalProGames, totalWinningProGames, totalProPoints, totalOnlineGames, totalWinningOnlineGames, totalOnlinePoints, totalSummerPoints, totalChristmasPoints, totalGameTime);

        this.totalScopaPoints = totalScopaPoints;
        this.totalSettebelloPoints = totalSettebelloPoints;
    }
}
