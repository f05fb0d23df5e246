/*
 * Extends the base stats with running totals of scopa and settebello points and carries them
 * through SPStatsSerializable. The snapshot constructor restores the base fields first and then
 * these two. getStatsSerializable passes every base total plus the two new ones in one fixed
 * argument order, and description prints most of them as a log line.
 */
package com.garretia.scopapro.game;

import com.garretia.cardgames.game.CGStats;
import com.garretia.scopapro.game.serializable.SPStatsSerializable;

public class SPStats extends CGStats {

    // Getters & Setters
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

    private int totalScopaPoints;
    private int totalSettebelloPoints;

    /*
     * Constructors
     */
    public SPStats() {
        // A new stats object starts both of these totals at zero.
        totalScopaPoints = 0;
        totalSettebelloPoints = 0;
    }

    public SPStats(SPStatsSerializable statsSerializable) {
        // The base totals are restored by CGStats before the two totals of this class are read
        // from the same snapshot.
        super(statsSerializable);

        totalScopaPoints = statsSerializable.getTotalScopaPoints();
        totalSettebelloPoints = statsSerializable.getTotalSettebelloPoints();
    }

    /*
     * Public Methods
     */
    @Override
    public SPStatsSerializable getStatsSerializable() {
        // The argument order must match SPStatsSerializable's constructor; the summer and
        // Christmas totals come before the game time.
        SPStatsSerializable statsSerializable = new SPStatsSerializable(totalEasyGames, totalWinningEasyGames, totalEasyPoints,
                totalMediumGames, totalWinningMediumGames, totalMediumPoints,
                totalHardGames, totalWinningHardGames, totalHardPoints,
                totalProGames, totalWinningProGames, totalProPoints,
                totalOnlineGames, totalWinningOnlineGames, totalOnlinePoints,
                totalSummerPoints, totalChristmasPoints,
                totalGameTime, totalScopaPoints, totalSettebelloPoints);

        return statsSerializable;
    }

    public String description() {
        // Lists games, wins and points for each level and for online play, then game time and the
        // two totals of this class. The summer and Christmas totals are not printed.
        String description = "Stats:\n"
                + String.valueOf(totalEasyGames) + " " + String.valueOf(totalWinningEasyGames) + " " + String.valueOf(totalEasyPoints) + " "
                + String.valueOf(totalMediumGames) + " " + String.valueOf(totalWinningMediumGames) + " " + String.valueOf(totalMediumPoints) + " "
                + String.valueOf(totalHardGames) + " " + String.valueOf(totalWinningHardGames) + " " + String.valueOf(totalHardPoints) + " "
                + String.valueOf(totalProGames) + " " + String.valueOf(totalWinningProGames) + " " + String.valueOf(totalProPoints) + " "
                + String.valueOf(totalOnlineGames) + " " + String.valueOf(totalWinningOnlineGames) + " " + String.valueOf(totalOnlinePoints) + " "
                + String.valueOf(totalGameTime) + " " + String.valueOf(totalScopaPoints) + " " + String.valueOf(totalSettebelloPoints);

        return description;
    }
}
