/*
 * An immutable set of play statistics that can be written and read with Java serialization. The
 * constructor takes every counter at once and the getters only read them back, so nothing can
 * change a value after construction. Each of the easy, medium, hard, pro and online groups holds
 * three counters in a fixed order: games played, games won, points. The two tournament point
 * totals and the play time follow.
 */
package com.garretia.cardgames.game.serializable;

import java.io.Serializable;

/**
 * Lifetime counters of CGStats, by level, online and per tournament, with the total play time.
 */
public class CGStatsSerializable implements Serializable {
	/**
	 * Keep this at 1: a stream written under a different value fails to deserialize with
	 * InvalidClassException. Read through CGSaveManager.loadObject, that failure comes back as
	 * null.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * Games won are stored apart from games played, but nothing here checks that won does not
	 * exceed played; the caller's numbers are kept as given.
	 */
	private int	totalEasyGames;
	private int	totalWinningEasyGames;
	private int	totalEasyPoints;
	private int	totalMediumGames;
	private int	totalWinningMediumGames;
	private int	totalMediumPoints;
	private int	totalHardGames;
	private int	totalWinningHardGames;
	private int	totalHardPoints;
	private int	totalProGames;
	private int	totalWinningProGames;
	private int	totalProPoints;
	private int	totalOnlineGames;
	private int	totalWinningOnlineGames;
	private int	totalOnlinePoints;
	/**
	 * The two tournaments keep points only, with no games or wins counters, unlike the level and
	 * online groups above.
	 */
	private int	totalSummerPoints;
	private int	totalChristmasPoints;
	/**
	 * Play time is the only long field, and the class sets no unit: it holds whatever the caller
	 * passes.
	 */
	private long	totalGameTime;

	public int getTotalEasyGames() {
		return totalEasyGames;
	}
	public int getTotalWinningEasyGames() {
		return totalWinningEasyGames;
	}
	public int getTotalEasyPoints() {
		return totalEasyPoints;
	}
	public int getTotalMediumGames() {
		return totalMediumGames;
	}
	public int getTotalWinningMediumGames() {
		return totalWinningMediumGames;
	}
	public int getTotalMediumPoints() {
		return totalMediumPoints;
	}
	public int getTotalHardGames() {
		return totalHardGames;
	}
	public int getTotalWinningHardGames() {
		return totalWinningHardGames;
	}
	public int getTotalHardPoints() {
		return totalHardPoints;
	}
	public int getTotalProGames() {
		return totalProGames;
	}
	public int getTotalWinningProGames() {
		return totalWinningProGames;
	}
	public int getTotalProPoints() {
		return totalProPoints;
	}
	public int getTotalOnlineGames() {
		return totalOnlineGames;
	}
	public int getTotalWinningOnlineGames() {
		return totalWinningOnlineGames;
	}
	public int getTotalOnlinePoints() {
		return totalOnlinePoints;
	}
	public int getTotalSummerPoints() {
		return totalSummerPoints;
	}
	public int getTotalChristmasPoints() {
		return totalChristmasPoints;
	}
	public long getTotalGameTime() {
		return totalGameTime;
	}

	/**
	 * The order of these 18 parameters (17 int, then the long time) must match the fields. Most of
	 * them are int, so swapping two, for example wins before games, compiles without a warning and
	 * stores wrong values.
	 */
	public CGStatsSerializable(int totalEasyGames, int totalWinningEasyGames, int totalEasyPoints, int totalMediumGames, int totalWinningMediumGames, int totalMediumPoints, int totalHardGames, int totalWinningHardGames, int totalHardPoints, int totalProGames, int totalWinningProGames, int totalProPoints, int totalOnlineGames, int totalWinningOnlineGames, int totalOnlinePoints, int totalSummerPoints, int totalChristmasPoints, long totalGameTime) {
		this.totalEasyGames = totalEasyGames;
		this.totalWinningEasyGames = totalWinningEasyGames;
		this.totalEasyPoints = totalEasyPoints;
		this.totalMediumGames = totalMediumGames;
		this.totalWinningMediumGames = totalWinningMediumGames;
		this.totalMediumPoints = totalMediumPoints;
		this.totalHardGames = totalHardGames;
		this.totalWinningHardGames = totalWinningHardGames;
		this.totalHardPoints = totalHardPoints;
		this.totalProGames = totalProGames;
		this.totalWinningProGames = totalWinningProGames;
		this.totalProPoints = totalProPoints;
		this.totalOnlineGames = totalOnlineGames;
		this.totalWinningOnlineGames = totalWinningOnlineGames;
		this.totalOnlinePoints = totalOnlinePoints;
		this.totalSummerPoints = totalSummerPoints;
		this.totalChristmasPoints = totalChristmasPoints;
		this.totalGameTime = totalGameTime;
	}
}
