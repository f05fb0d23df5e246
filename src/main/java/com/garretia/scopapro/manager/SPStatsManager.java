/*
 * Keeps the player's Scopa statistics in a single shared instance and pushes them to online
 * leaderboards and achievements. init loads an SPStats from SPSaveManager or starts a fresh one,
 * and the other methods cast and read that stats object. saveMatchStats adds each match's
 * settebello and scopa values to the totals and then sends tiered achievement increments.
 * saveGameStats and saveOnlineGameStats let the superclass update the totals first, then send
 * leaderboards and achievements, stop the timer and save. Every network send happens only while
 * the player is signed in, and stats are also written on stop and on the back key.
 */
package com.garretia.scopapro.manager;

import android.util.Log;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGMatchPoint;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSharedPreferences;
import com.garretia.cardgames.manager.CGStatsManager;
import com.garretia.scopapro.R;
import com.garretia.scopapro.game.SPMatchPoint;
import com.garretia.scopapro.game.SPStats;
import com.garretia.scopapro.game.serializable.SPStatsSerializable;

public class SPStatsManager extends CGStatsManager {


    // =============================================
    // Constants
    // =============================================

    public static final int SHARE = 50;


    // =============================================
    // Variables
    // =============================================

    /* Singleton: declare static instance */
    private static SPStatsManager instance = null;


    // =============================================
    // Setters / Getters / Static
    // =============================================

    public static SPStatsManager getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new SPStatsManager();
            return instance;
        }

        return instance;
    }

    // =============================================
    // Constructors
    // =============================================
    private SPStatsManager() {

    }

    // =============================================
    // Init Methods
    // =============================================

    public void init() {
        // A null load means nothing was saved, so a fresh SPStats is created; either way stats is
        // non-null after init.
        SPStatsSerializable serializable = SPSaveManager.getInstance().loadStats();
        if (serializable != null) {
            stats = new SPStats(serializable);
        }
        else {
            stats = new SPStats();
        }

        Log.d("Card Games", String.valueOf(stats.getTotalChristmasPoints()));
    }

    // =============================================
    // Override Methods
    // =============================================

    @Override
    public void save() {
        // The superclass save runs first, then a serializable snapshot of the Scopa stats is
        // written through SPSaveManager.
        super.save();

        SPSaveManager.getInstance().saveStats(((SPStats) stats).getStatsSerializable());
    }

    /**
     * Stats are saved whenever the activity stops, so progress is kept even if the app is then
     * killed.
     */
    @Override
    public void onStop() {
        super.onStop();

        save();
    }


    /**
     * Leaving with the back key also saves, the same as onStop.
     */
    @Override
    public void onBackKeyPressed() {
        super.onBackKeyPressed();

        save();
    }

    @Override
    public int getTotalPointsForLeaderboard() {
        // Each of the two share flags adds SHARE on top of the stored total; for example, 300
        // points with both flags set gives 300 + 50 + 50 = 400, and with neither flag it stays
        // 300.
        int totalPoints = getTotalPoints();
        if (CGSharedPreferences.getInstance().getShare2Key()) {
            totalPoints += SHARE;
        }

        if (CGSharedPreferences.getInstance().getShare3Key()) {
            totalPoints += SHARE;
        }

        return totalPoints;
    }

    @Override
    public void updateFirstAchievement() {
        // Signed-out players get no unlock; nothing is queued for later here.
        if (CGNetworkManager.getInstance().getIsSignedIn()) {
            CGNetworkManager.getInstance().sendUnlockAchivement(CGMainActivity.getMainActivity().getString(R.string.achivement_newcomer));
        }
    }

    /**
     * Both totals are updated before the achievement check, so the tiers compare against totals
     * that include this match. The casts require stats to be an SPStats and the match points to be
     * an SPMatchPoint, or a ClassCastException is thrown.
     */
    @Override
    public void saveMatchStats(CGMatchPoint matchPoints) {
        ((SPStats)stats).setTotalSettebelloPoints(((SPStats)stats).getTotalSettebelloPoints() + ((SPMatchPoint)matchPoints).getSettebelloValue());
        ((SPStats)stats).setTotalScopaPoints(((SPStats)stats).getTotalScopaPoints() + ((SPMatchPoint)matchPoints).getScopaValue());

        // Example: a scopa total of 9 plus a match scopa value of 3 gives 12, which lands in the
        // up-to-50 tier, so silver through platinum scopa each rise by 3 and bronze is skipped.
        updateMatchAchievements(((SPMatchPoint)matchPoints).getSettebelloValue(), ((SPMatchPoint)matchPoints).getScopaValue());

        Log.d("Card Games", "SPStatsManager:saveMatchStats");
        Log.d("Card Games", ((SPStats)stats).description());
    }


    @Override
    public void saveGameStats(boolean isPlayerWinner, int playerPoints, int level) {
        // call super to update stats
        super.saveGameStats(isPlayerWinner, playerPoints, level);

        // super.saveGameStats has already updated the totals, so leaderboards and achievements
        // read values that include this game. Only a win updates the winning achievements.
        updateLeadeboards(level);
        updateChristmasLeaderboard();
        updateSummerLeadeboard();

        // Losses still update the leaderboards above, but only wins feed the first-win and
        // winning-count achievements.
        if (isPlayerWinner) {
            updateAchievements(level);
        }

        // stop timer and save stats
        stopTimer();
        // The timer is stopped before saving, and the save follows every leaderboard and
        // achievement step for the game.
        save();

        Log.d("Card Games", "SPStatsManager:saveGameStats");
        Log.d("Card Games", ((SPStats)stats).description());
    }

    @Override
    public void saveOnlineGameStats(boolean isPlayerWinner, int playerPoints) {
        // call super to update stats
        super.saveOnlineGameStats(isPlayerWinner, playerPoints);

        // The online board and the general board are sent even after a loss; achievements are left
        // to updateOnlineAchievement.
        updateOnlineLeadeboard();

        updateOnlineAchievement(isPlayerWinner);

        // stop timer and save stats
        stopTimer();
        save();

        Log.d("Card Games", "SPStatsManager:saveOnlineGameStats");
        Log.d("Card Games", ((SPStats)stats).description());
    }

    // =============================================
    // Methods
    // =============================================

    public void sendTipPoints() {
        // Sends only the general leaderboard, using the total with share bonuses, and can be
        // called at any time rather than only at the end of a game.
        if (CGNetworkManager.getInstance().getIsSignedIn()) {
            // Send Leadeboards Score
            CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_general), getTotalPointsForLeaderboard());
        }
    }

    // =============================================
    // Private Methods
    // =============================================

    private void updateMatchAchievements(int settebelloValue, int scopaValue) {
        // Each kind of point is checked against its own running total in five tiers: up to 10
        // increments all five achievements, up to 50 the top four, up to 100 the top three, up to
        // 500 the top two, up to 1000 only platinum, and above 1000 nothing. Each increment adds
        // the match's own value, not 1.
        if (CGNetworkManager.getInstance().getIsSignedIn()) {
            // SCOPA
            int totalPoints = ((SPStats)stats).getTotalScopaPoints();
            // A zero value sends nothing in any tier, because every branch also requires the value
            // to be above zero.
            if (totalPoints <= 10 && scopaValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_bronzescopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_silverscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_goldscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumscopa), scopaValue);
            }
            else if (totalPoints <= 50 && scopaValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_silverscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_goldscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumscopa), scopaValue);
            }
            else if (totalPoints <= 100 && scopaValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_goldscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumscopa), scopaValue);
            }
            else if (totalPoints <= 500 && scopaValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondscopa), scopaValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumscopa), scopaValue);
            }
            else if (totalPoints <= 1000 && scopaValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumscopa), scopaValue);
            }

            // SETTEBELLO
            totalPoints = ((SPStats)stats).getTotalSettebelloPoints();
            // Example: a settebello total of 120 with a match value of 1 falls through to the
            // up-to-500 tier, so diamond and platinum settebello each rise by 1.
            if (totalPoints <= 10 && settebelloValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_bronzesettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_silversettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_goldsettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondsettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumsettebello), settebelloValue);
            }
            else if (totalPoints <= 50 && settebelloValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_silversettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_goldsettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondsettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumsettebello), settebelloValue);
            }
            else if (totalPoints <= 100 && settebelloValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_goldsettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondsettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumsettebello), settebelloValue);
            }
            else if (totalPoints <= 500 && settebelloValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_diamondsettebello), settebelloValue);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumsettebello), settebelloValue);
            }
            else if (totalPoints <= 1000 && settebelloValue > 0) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_platinumsettebello), settebelloValue);
            }
        }
    }

    private void updateLeadeboards(int level) {
        if (CGNetworkManager.getInstance().getIsSignedIn()) {

            // Send Leadeboards Score
            switch (level) {
                case 1:
                    CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_easy), stats.getTotalEasyPoints());
                    break;
                case 2:
                    CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_medium), stats.getTotalMediumPoints());
                    break;
                case 3:
                    CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_hard), stats.getTotalHardPoints());
                    break;
                case 4:
                    CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_pro), stats.getTotalProPoints());
                    break;
                default:
                    break;
            }
            // The general board is sent after any level, including levels outside 1 to 4, using
            // the total with share bonuses.
            CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_general), getTotalPointsForLeaderboard());
        }
    }

    private void updateAchievements(int level) {
        if (CGNetworkManager.getInstance().getIsSignedIn()) {

            // The first-win unlock for a level is sent only when getLevelMustBeUpdated reports it
            // for this level, or, at pro, which has no next level, on its first win. Levels
            // outside 1 to 4 unlock nothing.
            boolean isNewWin = getLevelMustBeUpdated(level) || (level == 4 && stats.getTotalWinningProGames() == 1);
            // FIRST WIN PER LEVEL ACHIVEMENT
            if (isNewWin) {
                switch (level) {
                    case 1:
                        CGNetworkManager.getInstance().sendUnlockAchivement(CGMainActivity.getMainActivity().getString(R.string.achivement_firsteasywin));
                       break;
                    case 2:
                        CGNetworkManager.getInstance().sendUnlockAchivement(CGMainActivity.getMainActivity().getString(R.string.achivement_firstmediumwin));
                        break;
                    case 3:
                        CGNetworkManager.getInstance().sendUnlockAchivement(CGMainActivity.getMainActivity().getString(R.string.achivement_firsthardwin));
                        break;
                    case 4:
                        CGNetworkManager.getInstance().sendUnlockAchivement(CGMainActivity.getMainActivity().getString(R.string.achivement_firstprowin));
                        break;
                    default:
                        break;
                }
            }

            // UPDATE WINNING ACHIVEMENTS
            int totalWinningGames = getTotalWinningGame();
            // Tiers by total wins: up to 10 increments all five, up to 50 amateur to wizard, up to
            // 100 ace to wizard, up to 500 lord and wizard, up to 1000 only wizard, and beyond
            // 1000 nothing. For example, 11 wins skips apprentice and increments the other four.
            if (totalWinningGames <= 10) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_apprentice), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_amateur), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_ace), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 50) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_amateur), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_ace), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 100) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_ace), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 500) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 1000) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
        }
    }

    /**
     * Sends the online total to the online board and the share-adjusted total to the general
     * board.
     */
    private void updateOnlineLeadeboard() {
        if (CGNetworkManager.getInstance().getIsSignedIn()) {
            // Update Leadeboard
            CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_online), stats.getTotalOnlinePoints());
            CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_general), getTotalPointsForLeaderboard());
        }
    }

    private void updateSummerLeadeboard() {
        if (CGNetworkManager.getInstance().getIsSignedIn()) {
            // The stored start and end times are compared with System.currentTimeMillis, so they
            // are epoch milliseconds.
            long summerStartTime = CGSharedPreferences.getInstance().getSummerTournamentStartTime();
            long summerEndTime = CGSharedPreferences.getInstance().getSummerTournamentEndTime();
            // A zero start or end is treated as no tournament set. The window is open at both
            // ends, so a game ending exactly at the start or end time sends no summer score.
            if ((summerStartTime != 0 && summerEndTime != 0) && (System.currentTimeMillis() > summerStartTime &&
                    System.currentTimeMillis()  < summerEndTime)) {
                CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_summer), stats.getTotalSummerPoints());
            }
        }
    }

    private void updateChristmasLeaderboard() {
        if (CGNetworkManager.getInstance().getIsSignedIn()) {
            // The Christmas window follows the same rule as the summer one: both times must be
            // non-zero and now must lie strictly between them.
            long christmasStartTime = CGSharedPreferences.getInstance().getChristmasTournamentStartTime();
            long christmasEndTime = CGSharedPreferences.getInstance().getChristmasTournamentEndTime();
            if ((christmasStartTime != 0 && christmasEndTime != 0) && (System.currentTimeMillis() > christmasStartTime &&
                    System.currentTimeMillis()  < christmasEndTime)) {
                Log.d("Card Games", "Before send: " + String.valueOf(stats.getTotalChristmasPoints()));
                // The score sent is the running Christmas total, not the points from this game
                // alone.
                CGNetworkManager.getInstance().sendLeadeboardScore(CGMainActivity.getMainActivity().getString(R.string.leaderboard_christmas), stats.getTotalChristmasPoints());
            }
        }
    }

    private void updateOnlineAchievement(boolean isWin) {
        // A loss or a signed-out player skips the whole body, so losses never touch these
        // achievements.
        if (isWin && CGNetworkManager.getInstance().getIsSignedIn()) {
            // The first online win is unlocked only when the online win count is exactly 1; later
            // wins send nothing for it.
            if (stats.getTotalWinningOnlineGames() == 1) {
                CGNetworkManager.getInstance().sendUnlockAchivement(CGMainActivity.getMainActivity().getString(R.string.achivement_firstonlinewin));
            }

            // UPDATE WINNING ACHIVEMENTS
            int totalWinningGames = getTotalWinningGame();
            if (totalWinningGames <= 10) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_apprentice), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_amateur), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_ace), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 50) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_amateur), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_ace), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 100) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_ace), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 500) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_lord), 1);
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
            else if (totalWinningGames <= 1000) {
                CGNetworkManager.getInstance().sendAchievementIncrement(CGMainActivity.getMainActivity().getString(R.string.achivement_wizard), 1);
            }
        }
    }

}
