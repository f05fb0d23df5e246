/*
 * A plain serializable value object holding a card list, an integer count and one extra card. The
 * constructor sets all three fields at once, and the getters and setters read and replace each
 * field directly. The list is stored by reference, so later changes the caller makes to it show
 * through here.
 */
package com.garretia.cardgames.game.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class CGCardHolderSerializable implements Serializable {
	private static final long	serialVersionUID	= 2L;

	public ArrayList<CGCardSerializable> getCards() {
		return cards;
	}
	public void setCards(ArrayList<CGCardSerializable> cards) {
		this.cards = cards;
	}
	public int getNumberOfCardsFromDeck() {
		return numberOfCardsFromDeck;
	}
	public void setNumberOfCardsFromDeck(int numberOfCardsFromDeck) {
		this.numberOfCardsFromDeck = numberOfCardsFromDeck;
	}
	public CGCardSerializable getCardFromDeck() {
		return cardFromDeck;
	}
	/**
	 * Writes the same field that getCardFromDeck returns.
	 */
	public void setCurrentCardFromDeck(CGCardSerializable cardFromDeck) {
		this.cardFromDeck = cardFromDeck;
	}

	private ArrayList<CGCardSerializable> cards;
	private int numberOfCardsFromDeck;
	private CGCardSerializable cardFromDeck;

	public CGCardHolderSerializable(ArrayList<CGCardSerializable> cards, int numberOfCardsFromDeck,
			CGCardSerializable cardFromDeck) {
		this.cards = cards;
		this.numberOfCardsFromDeck = numberOfCardsFromDeck;
		this.cardFromDeck = cardFromDeck;
	}

}
