/*
 * Keeps lifetime play statistics: for each of the easy, medium, hard, pro and online modes there
 * is a count of games played, a count of games won and a points total, plus two seasonal points
 * totals and an accumulated game time. The no-argument constructor starts every value at zero. The
 * other constructor copies each value out of a CGStatsSerializable, and getStatsSerializable packs
 * the current values into a new one, so the two form a save and restore round trip. Every setter
 * overwrites its field rather than adding to it, so callers accumulate by reading the total,
 * adding and writing it back.
 */
package com.garretia.cardgames.game;

import com.garretia.cardgames.game.serializable.CGStatsSerializable;

public class CGStats {

	/**
	 * Each mode uses the same three fields: games played, games won and points. The setters accept
	 * any int, so nothing here keeps wins at or below games played or keeps values non-negative.
	 * Because these are int, a read-add-write update past the limit wraps: 2147483647 + 1 is
	 * stored as -2147483648.
	 */
	protected int totalEasyGames;
	protected int totalWinningEasyGames;
	protected int totalEasyPoints;

	protected int totalMediumGames;
	protected int totalWinningMediumGames;
	protected int totalMediumPoints;

	protected int totalHardGames;
	protected int totalWinningHardGames;
	protected int totalHardPoints;

	protected int totalProGames;
	protected int totalWinningProGames;
	protected int totalProPoints;

	protected int totalOnlineGames;
	protected int totalWinningOnlineGames;
	protected int totalOnlinePoints;
	
	/**
	 * The seasonal totals hold points only and have no games-played or games-won counterparts.
	 */
	protected int totalSummerPoints;
	protected int totalChristmasPoints;
	
	/**
	 * This is the only long field. Its unit is not fixed by this class; it is whatever callers
	 * pass to setTotalGameTime.
	 */
	protected long totalGameTime;
	
	public int getTotalEasyGames() {
		return totalEasyGames;
	}

	public void setTotalEasyGames(int totalEasyGames) {
		this.totalEasyGames = totalEasyGames;
	}

	public int getTotalWinningEasyGames() {
		return totalWinningEasyGames;
	}

	public void setTotalWinningEasyGames(int totalWinningEasyGames) {
		this.totalWinningEasyGames = totalWinningEasyGames;
	}

	public int getTotalEasyPoints() {
		return totalEasyPoints;
	}

	public void setTotalEasyPoints(int totalEasyPoints) {
		this.totalEasyPoints = totalEasyPoints;
	}

	public int getTotalMediumGames() {
		return totalMediumGames;
	}

	public void setTotalMediumGames(int totalMediumGames) {
		this.totalMediumGames = totalMediumGames;
	}

	public int getTotalWinningMediumGames() {
		return totalWinningMediumGames;
	}

	public void setTotalWinningMediumGames(int totalWinningMediumGames) {
		this.totalWinningMediumGames = totalWinningMediumGames;
	}

	public int getTotalMediumPoints() {
		return totalMediumPoints;
	}

	public void setTotalMediumPoints(int totalMediumPoints) {
		this.totalMediumPoints = totalMediumPoints;
	}

	public int getTotalHardGames() {
		return totalHardGames;
	}

	public void setTotalHardGames(int totalHardGames) {
		this.totalHardGames = totalHardGames;
	}

	public int getTotalWinningHardGames() {
		return totalWinningHardGames;
	}

	public void setTotalWinningHardGames(int totalWinningHardGames) {
		this.totalWinningHardGames = totalWinningHardGames;
	}

	public int getTotalHardPoints() {
		return totalHardPoints;
	}

	public void setTotalHardPoints(int totalHardPoints) {
		this.totalHardPoints = totalHardPoints;
	}

	public int getTotalProGames() {
		return totalProGames;
	}

	public void setTotalProGames(int totalProGames) {
		this.totalProGames = totalProGames;
	}

	public int getTotalWinningProGames() {
		return totalWinningProGames;
	}

	public void setTotalWinningProGames(int totalWinningProGames) {
		this.totalWinningProGames = totalWinningProGames;
	}

	public int getTotalProPoints() {
		return totalProPoints;
	}

	public void setTotalProPoints(int totalProPoints) {
		this.totalProPoints = totalProPoints;
	}

	public int getTotalOnlineGames() {
		return totalOnlineGames;
	}

	public void setTotalOnlineGames(int totalOnlineGames) {
		this.totalOnlineGames = totalOnlineGames;
	}

	public int getTotalWinningOnlineGames() {
		return totalWinningOnlineGames;
	}

	public void setTotalWinningOnlineGames(int totalWinningOnlineGames) {
		this.totalWinningOnlineGames = totalWinningOnlineGames;
	}

	public int getTotalOnlinePoints() {
		return totalOnlinePoints;
	}

	public void setTotalOnlinePoints(int totalOnlinePoints) {
		this.totalOnlinePoints = totalOnlinePoints;
	}

	public long getTotalGameTime() {
		return totalGameTime;
	}

	public int getTotalSummerPoints() {
		return totalSummerPoints;
	}

	public void setTotalSummerPoints(int totalSummerPoints) {
		this.totalSummerPoints = totalSummerPoints;
	}

	public int getTotalChristmasPoints() {
		return totalChristmasPoints;
	}

	public void setTotalChristmasPoints(int totalChristmasPoints) {
		this.totalChristmasPoints = totalChristmasPoints;
	}

	public void setTotalGameTime(long totalGameTime) {
		this.totalGameTime = totalGameTime;
	}
	
	/**
	 * Java already defaults these fields to zero, so the explicit assignments only make the
	 * starting state visible in one place.
	 */
	public CGStats() {
		totalEasyGames = 0;
		totalWinningEasyGames = 0;
		totalEasyPoints = 0;
		
		totalMediumGames = 0;
		totalWinningMediumGames = 0;
		totalMediumPoints = 0;
		
		totalHardGames = 0;
		totalWinningHardGames = 0;
		totalHardPoints = 0;
		
		totalProGames = 0;
		totalWinningProGames = 0;
		totalProPoints = 0;

		totalOnlineGames = 0;
		totalWinningOnlineGames = 0;
		totalOnlinePoints = 0;
		
		totalSummerPoints = 0;
		totalChristmasPoints = 0;
		
		totalGameTime = 0;
	}
	
	/**
	 * Restores every field from saved data, including the seasonal totals and the game time. A
	 * null argument throws NullPointerException on the first getter call, before any field is set.
	 */
	public CGStats(CGStatsSerializable statsSerializable) {
		totalEasyGames = statsSerializable.getTotalEasyGames();
		totalWinningEasyGames = statsSerializable.getTotalWinningEasyGames();
		totalEasyPoints = statsSerializable.getTotalEasyPoints();
		
		totalMediumGames = statsSerializable.getTotalMediumGames();
		totalWinningMediumGames = statsSerializable.getTotalWinningMediumGames();
		totalMediumPoints = statsSerializable.getTotalMediumPoints();
		
		totalHardGames = statsSerializable.getTotalHardGames();
		totalWinningHardGames = statsSerializable.getTotalWinningHardGames();
		totalHardPoints = statsSerializable.getTotalHardPoints();
		
		totalProGames = statsSerializable.getTotalProGames();
		totalWinningProGames = statsSerializable.getTotalWinningProGames();
		totalProPoints = statsSerializable.getTotalProPoints();

		totalOnlineGames = statsSerializable.getTotalOnlineGames();
		totalWinningOnlineGames = statsSerializable.getTotalWinningOnlineGames();
		totalOnlinePoints = statsSerializable.getTotalOnlinePoints();
		
		totalSummerPoints = statsSerializable.getTotalSummerPoints();
		totalChristmasPoints = statsSerializable.getTotalChristmasPoints();
		
		totalGameTime = statsSerializable.getTotalGameTime();
	}
	
	/**
	 * The arguments are positional and must follow the parameter order of the CGStatsSerializable
	 * constructor exactly. Because most of them are int, swapping two still compiles. For example,
	 * if the first two parameters are games and then wins, passing totalWinningEasyGames first
	 * would restore 10 games and 4 wins as 4 games and 10 wins.
	 */
	public CGStatsSerializable getStatsSerializable() {
		return new CGStatsSerializable(
					totalEasyGames, totalWinningEasyGames, totalEasyPoints, 
					totalMediumGames, totalWinningMediumGames, totalMediumPoints, 
					totalHardGames, totalWinningHardGames, totalHardPoints,
					totalProGames, totalWinningProGames, totalProPoints,
					totalOnlineGames, totalWinningOnlineGames, totalOnlinePoints,
					totalSummerPoints, totalChristmasPoints,
					totalGameTime);
	}
}
