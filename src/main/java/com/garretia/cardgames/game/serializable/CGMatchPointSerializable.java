/*
 * A serializable holder for three integer point figures: matchPoint, previousPoint and totalPoint.
 * It has plain getters and setters and a constructor that sets all three. It computes nothing
 * itself, so any relation between the three values is up to the caller.
 */
package com.garretia.cardgames.game.serializable;

import java.io.Serializable;

public class CGMatchPointSerializable implements Serializable {
	private static final long	serialVersionUID	= 2L;
	private int	matchPoint;
	private int	previousPoint;
	private int	totalPoint;

	public int getMatchPoint() {
		return matchPoint;
	}
	public void setMatchPoint(int matchPoint) {
		this.matchPoint = matchPoint;
	}

	public int getPreviousPoint() {
		return previousPoint;
	}
	public void setPreviousPoint(int previousPoint) {
		this.previousPoint = previousPoint;
	}

	public int getTotalPoint() {
		return totalPoint;
	}
	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	public CGMatchPointSerializable(int matchPoint, int previousPoint, int totalPoint) {
		this.matchPoint = matchPoint;
		this.previousPoint = previousPoint;
		this.totalPoint = totalPoint;
	}

}
