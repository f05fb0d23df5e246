/*
 * Abstract base that works out level progression and totals from a CGStats object held by
 * subclasses, and adds play time and game results into it. Subclasses must assign stats and
 * implement match saving, the first achievement and leaderboard points. Most methods here read
 * stats, so it must be set first. startTimer marks a session, and stopTimer, which save calls,
 * folds the elapsed seconds into the stored total. saveGameStats adds per-level counts and points,
 * plus tournament points when the current time falls inside a window stored in
 * CGSharedPreferences.
 */
package com.garretia.cardgames.manager;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.game.CGMatchPoint;
import com.garretia.cardgames.game.CGStats;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class CGStatsManager  {
	
	/**
	 * Never assigned in this class; a subclass must set it before any level, total or save method
	 * runs.
	 */
	protected CGStats stats;
	
	/**
	 * Null while no session is timed; non-null marks a running session.
	 */
	private Date startTime;
	
	public CGStats getStats() {
		return stats;
	}
	
	protected CGStatsManager() {	
		
	}
	
	/**
	 * Stops the timer so the elapsed seconds reach stats; it is not final, so subclasses can add
	 * more work here.
	 */
	public void save() {
		this.stopTimer();
	}	

	public void onStop() { }
	
	public void onBackKeyPressed() { }
	
	// Levels: 1 easy, 2 medium, 3 hard, 4 pro
	public int getMaxLevel() {
		// Unlocks the level above the hardest one with a win: a hard win gives 4, otherwise a
		// medium win gives 3, otherwise an easy win gives 2, and no wins keeps 1. Pro and online
		// wins are not consulted.
		int maxLevel = 1;
		
		if (stats.getTotalWinningHardGames() > 0) {
			maxLevel = 4;
		} else if (stats.getTotalWinningMediumGames() > 0) {
			maxLevel = 3;
		} else if (stats.getTotalWinningEasyGames() > 0) {
			maxLevel = 2;
		}
		
		return maxLevel;
	}
	
	/**
	 * Returns the next level (1 to 2, 2 to 3, 3 to 4) only when getLevelMustBeUpdated is true,
	 * otherwise the input unchanged; 4 and out-of-range values are never raised.
	 */
	public int getNewLevelValue(int currentLevelValue) {
		int updateLevelValue = currentLevelValue;
		
		if (getLevelMustBeUpdated(currentLevelValue) == true) {
			switch (currentLevelValue) {
				case 1:
					updateLevelValue = 2;
				break;
				
				case 2:
					updateLevelValue = 3;
				break;
				
				case 3:
					updateLevelValue = 4;
				break;
				
				default:
			}
		}
		
		return updateLevelValue;
	}	
	
	/**
	 * Follows the same rule as getNewLevelValue but returns the localized name of the next level,
	 * or null when no upgrade applies.
	 */
	public String getNewLevelName(int currentLevelValue) {
		String newLevelName = null;
		
		if (getLevelMustBeUpdated(currentLevelValue) == true) {
			switch (currentLevelValue) {
				case 1:
					newLevelName = CGMainActivity.getMainActivity().getString(R.string.game_levelmedium);
				break;
				
				case 2:
					newLevelName = CGMainActivity.getMainActivity().getString(R.string.game_levelhard);
				break;
				
				case 3:
					newLevelName = CGMainActivity.getMainActivity().getString(R.string.game_levelpro);
				break;
				
				default:
			}
		}
		
		return newLevelName;
	}
	
	/**
	 * True only at the first win on a level whose next level was never played. For example, level
	 * 1 with 1 easy win and 0 medium games gives true, while a second easy win (count 2) gives
	 * false.
	 */
	public boolean getLevelMustBeUpdated(int currentLevelValue) {
		// level auto update
		boolean levelMustBeUpdate = false;	
		
		switch (currentLevelValue) {
			case 1:
				if (stats.getTotalMediumGames() == 0) {
					if (stats.getTotalWinningEasyGames() == 1) {
						levelMustBeUpdate = true;
					}
				}
			break;
			
			case 2:
				if (stats.getTotalHardGames() == 0) {
					if (stats.getTotalWinningMediumGames() == 1) {
						levelMustBeUpdate = true;
					}
				}
			break;
		
			case 3:
				if (stats.getTotalProGames() == 0) {
					if (stats.getTotalWinningHardGames() == 1) {
						levelMustBeUpdate = true;
					}
				}
			break;
				
			default:
		}		
		
		return levelMustBeUpdate;
	}

	/**
	 * Sums games played across all four levels plus online games; the two methods below sum the
	 * matching win and point counters the same way.
	 */
	public int getTotalGame() {
		return stats.getTotalEasyGames() + stats.getTotalMediumGames() + stats.getTotalHardGames() + stats.getTotalProGames() + stats.getTotalOnlineGames();
	}
	
	public int getTotalWinningGame() {
		return stats.getTotalWinningEasyGames() + stats.getTotalWinningMediumGames() + stats.getTotalWinningHardGames() + stats.getTotalWinningProGames() + stats.getTotalWinningOnlineGames();
	}	
	
	public int getTotalPoints() {
		return stats.getTotalEasyPoints() + stats.getTotalMediumPoints() + stats.getTotalHardPoints() + stats.getTotalProPoints() + stats.getTotalOnlinePoints();
	}	
	
	protected abstract int getTotalPointsForLeaderboard();
	
	/**
	 * A running timer is not restarted, so repeated calls keep the earliest start.
	 */
	public void startTimer() {
		if (startTime == null) {
			startTime = new Date();
		}
	}
	
	/**
	 * Adds whole elapsed seconds (toSeconds truncates) to the stored total and clears startTime;
	 * it does nothing when no session is running.
	 */
	public void stopTimer() {
		if (startTime != null) {
			Date endTime = new Date();
			long diff = TimeUnit.MILLISECONDS.toSeconds(endTime.getTime() - startTime.getTime());
			stats.setTotalGameTime(stats.getTotalGameTime() + diff);
			
			startTime = null;
		}
	}
	
	/**
	 * Shows the stored seconds plus any running session as hours:minutes. For example, 3725 s
	 * gives hours 1, a remainder of 125 s and minutes 2, so "1:02". Leftover seconds are dropped,
	 * and 0 or less shows "0:00".
	 */
	public String getTotalGameTime() {
		long totalDuration = 0;
		
		if (startTime != null) {
			Date endTime = new Date();
			totalDuration = TimeUnit.MILLISECONDS.toSeconds(endTime.getTime() - startTime.getTime());
		}
		
		totalDuration += stats.getTotalGameTime();
		
		long hours = 0;
		long minutes = 0;
		long seconds = 0;
		if (totalDuration > 0) {
			hours = (int)totalDuration / 3600;
			seconds = (int)totalDuration - (hours * 3600);
			minutes = seconds / 60;
		}
		
		return String.format("%1$d:%2$02d", hours, minutes);
	}
	
	public abstract void saveMatchStats(CGMatchPoint pMatchPoint);
	
	public abstract void updateFirstAchievement();
	
	/**
	 * A level outside 1..4 changes no per-level counter but still adds Christmas and summer points.
	 */
	public void saveGameStats(boolean isPlayerWinner, int playerPoints, int playerLevel) {
		// Games statistic
		switch (playerLevel) {
			// Each level adds one game, one win when the player won, and the points to that
			// level's counters.
			case 1:
				this.stats.setTotalEasyGames(this.stats.getTotalEasyGames() + 1);
				if (isPlayerWinner == true) {
					this.stats.setTotalWinningEasyGames(this.stats.getTotalWinningEasyGames() + 1);	
				}
				stats.setTotalEasyPoints(stats.getTotalEasyPoints() + playerPoints);
			break;
			
			case 2:
				this.stats.setTotalMediumGames(this.stats.getTotalMediumGames() + 1);
				if (isPlayerWinner == true) {
					this.stats.setTotalWinningMediumGames(this.stats.getTotalWinningMediumGames() + 1);	
				}
				this.stats.setTotalMediumPoints(stats.getTotalMediumPoints() + playerPoints);
			break;
			
			case 3:
				this.stats.setTotalHardGames(this.stats.getTotalHardGames() + 1);
				if (isPlayerWinner == true) {
					this.stats.setTotalWinningHardGames(this.stats.getTotalWinningHardGames() + 1);	
				}
				this.stats.setTotalHardPoints(stats.getTotalHardPoints() + playerPoints);
			break;
			
			case 4:
				this.stats.setTotalProGames(this.stats.getTotalProGames() + 1);
				if (isPlayerWinner == true) {
					this.stats.setTotalWinningProGames(this.stats.getTotalWinningProGames() + 1);
				}
				this.stats.setTotalProPoints(stats.getTotalProPoints() + playerPoints);
			break;
			
			default:
		}
		
		// Tournament Christmas
		long christmasTournamentStartTime = CGSharedPreferences.getInstance().getChristmasTournamentStartTime();
		// A tournament counts only when both bounds are non-zero and the current time lies
		// strictly between them. When the two windows overlap, the same points go to both
		// tournaments.
		long christmasTournamentEndTime = CGSharedPreferences.getInstance().getChristmasTournamentEndTime();
		if ((christmasTournamentStartTime != 0) && (christmasTournamentEndTime != 0)) {
			if ((System.currentTimeMillis() > christmasTournamentStartTime) && (System.currentTimeMillis() < christmasTournamentEndTime)) {
				stats.setTotalChristmasPoints(stats.getTotalChristmasPoints() + playerPoints);
			}
		}

		// Tournament Summer
		long summerTournamentStartTime = CGSharedPreferences.getInstance().getSummerTournamentStartTime();
		long summerTournamentEndTime = CGSharedPreferences.getInstance().getSummerTournamentEndTime();
		if ((summerTournamentStartTime != 0) && (summerTournamentEndTime != 0)) {
			if ((System.currentTimeMillis() > summerTournamentStartTime) && (System.currentTimeMillis() < summerTournamentEndTime)) {
				stats.setTotalSummerPoints(stats.getTotalSummerPoints() + playerPoints);
			}
		}
	}
	
	/**
	 * Online results go only to the online counters: no per-level or tournament totals change, and
	 * getMaxLevel never sees them.
	 */
	public void saveOnlineGameStats(boolean isPlayerWinner, int playerPoints) {
		// Online games statistic
		this.stats.setTotalOnlineGames(this.stats.getTotalOnlineGames() + 1);
		if (isPlayerWinner == true) {
			this.stats.setTotalWinningOnlineGames(this.stats.getTotalWinningOnlineGames() + 1);
		}
		this.stats.setTotalOnlinePoints(stats.getTotalOnlinePoints() + playerPoints);
	}	
	
}
