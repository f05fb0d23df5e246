/*
 * Represents one play, made of a player card and table cards, and rates it by the same categories
 * SPMatchPoint scores. The per-category getters count over getCards() and reuse SPMatchPoint's
 * static helpers without validation. getIsScopaMove reads the live game state from the
 * SPGameManager singleton.
 */
package com.garretia.scopapro.game;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGMove;
import com.garretia.scopapro.manager.SPGameManager;

import java.util.ArrayList;

public class SPMove extends CGMove {
	
	// Constructors
	
	public SPMove(CGCard playerCard) {
		super(playerCard);
	}
	
	public SPMove(CGCard playerCard, CGCard tableCard) {
		super(playerCard, tableCard);
	}
	
	public SPMove(CGCard playerCard, ArrayList<CGCard> tableCards) {
		super(playerCard, tableCards);
	}
	
	public SPMove(ArrayList<CGCard> tableCards) {
		super(tableCards);
	}
	
	// Utility
	
	public String description() {
		// Debug text listing the cards, then the seven ratings in the same order as
		// SPMatchPoint.description.
		String tableCardString = "";
		for (CGCard card: getTableCards()) {
			tableCardString += card.description() + " ";
		}
		String description = "Move:\n" +
				"Player card: " + getPlayerCard().description() + "\n" +
				"Table cards: " + tableCardString + "\n" +
				String.valueOf(getCartePoint()) + " " +
				String.valueOf(getDenariPoint()) + " " +
				String.valueOf(getNapolaPoint()) + " " +
				String.valueOf(getSettebelloPoint()) + " " +
				String.valueOf(getRebelloPoint()) + " " +
				String.valueOf(getPrimieraPoint()) + " " +
				String.valueOf(getScopaPoint());
		return description;
	}
	
	// Public methods
	
	public boolean getIsScopaMove() {
		boolean isScopaMove = false;
		// True only when the table is empty and this is not the last hand; with SCOPA_ASSI on, a
		// move played with a 1 never counts. The state is read at call time, so the answer depends
		// on whether the move has already been applied to the table.
		if (SPGameManager.getInstance().getGame().getIsTableEmpty() &&
				!SPGameManager.getInstance().getGame().getIsLastHand()) {
			isScopaMove = true;
			if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.SCOPA_ASSI.value)) {
				if (getPlayerCard().getValue() == 1) {
					isScopaMove = false;
				}
			}
		}
		return isScopaMove;
	}
	
	public int getCartePoint() {
		return getCardsSize();
	}
	
	public int getDenariPoint() {
		int denariPoint = 0;
		for (CGCard card: getCards()) {
			if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
				denariPoint++;
			}
		}
		return denariPoint;
	}
	
	/**
	 * Unvalidated, so even a lone denari 1 rates 1.
	 */
	public int getNapolaPoint() {
		return SPMatchPoint.evaluateNapolaPoints(
				SPMatchPoint.createNapolaCards(getCards(), false));
	}
	
	public int getSettebelloPoint() {
		int settebelloPoint = 0;
		for (CGCard card: getCards()) {
			if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
				if (card.getValue() == 7) {
					settebelloPoint++;
				}
			}
		}
		return settebelloPoint;
	}
	
	public int getRebelloPoint() {
		int rebelloPoint = 0;
		for (CGCard card: getCards()) {
			// The rule is re-checked for every card; with RE_BELLO off the result is always 0.
			if (SPGameManager.getInstance().getIsRuleEnabled(SPGameManager.GameRules.RE_BELLO.value)) {
				if (card.getSuit().equals(CGCard.CardSuit.DENARI)) {
					if (card.getValue() == 10) {
						rebelloPoint++;
					}
				}
			}
		}
		return rebelloPoint;
	}
	
	/**
	 * Unvalidated sum of the best weight per suit present: a 7 and a 6 of different suits rate
	 * 21+18 = 39.
	 */
	public int getPrimieraPoint() {
		return SPMatchPoint.evaluatePrimieraPoints(
				SPMatchPoint.createPrimieraCards(getCards()), false);
	}
	
	public int getScopaPoint() {
		return getIsScopaMove() ? 1 : 0;
	}
}
