/*
 * Holds a score for the current match next to the points carried in from before, with the total
 * starting equal to the carried points. The serializable constructor restores all three stored
 * values, and getSerializableMatchPoint saves them.
 */
package com.garretia.cardgames.game;

import com.garretia.cardgames.game.serializable.CGMatchPointSerializable;

public class CGMatchPoint {
	protected int matchPoint = 0, previousPoint, totalPoint;
	public int getMatchPoint() {
		return matchPoint;
	}
	public int getPreviousPoint() {
		return previousPoint;
	}
	public int getTotalPoint() {
		return totalPoint ;
	}
	
	public CGMatchPoint(int pPreviousPoint) {
		this.previousPoint = pPreviousPoint;
		this.totalPoint = this.previousPoint;
	}
	
	public CGMatchPoint(CGMatchPointSerializable pMatchPointSerializable) {
		this(pMatchPointSerializable.getPreviousPoint());
		this.matchPoint = pMatchPointSerializable.getMatchPoint();
		this.totalPoint = pMatchPointSerializable.getTotalPoint();
	}
	
	public CGMatchPointSerializable getSerializableMatchPoint() {
		return new CGMatchPointSerializable(this.matchPoint, this.previousPoint, this.totalPoint);
	}
}
