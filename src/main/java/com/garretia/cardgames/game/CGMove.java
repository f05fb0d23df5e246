/*
 * Describes one move as a player card plus any table cards it involves. The table-only constructor
 * leaves the player card null.
 */
package com.garretia.cardgames.game;

import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGMoveSerializable;

import java.util.ArrayList;

public class CGMove {
	public CGCard getPlayerCard() {
		return playerCard;
	}
	public ArrayList<CGCard> getTableCards() {
		return tableCards;
	}

	private CGCard playerCard;
	private ArrayList<CGCard> tableCards;
	
	public CGMove(CGCard pPlayerCard) {
		this.playerCard = pPlayerCard;
		this.tableCards = new ArrayList<CGCard>();
	}
	public CGMove(CGCard pPlayerCard, CGCard pTableCard) {
		this(pPlayerCard);
		this.tableCards.add(pTableCard);
	}
	
	public CGMove(CGCard pPlayerCard, ArrayList<CGCard> pTableCards) {
		this(pPlayerCard);
		this.tableCards.addAll(pTableCards);
	}
	
	public CGMove(ArrayList<CGCard> pTableCards) {
		this(null, pTableCards);
	}
	
	/**
	 * True when the move involves no table cards, whatever the player card is.
	 */
	public boolean getIsOneCardMove() {
		return this.tableCards.isEmpty();
	}
	
	/**
	 * Always counts the player card, even when it is null.
	 */
	public int getCardsSize() {
		return this.tableCards.size() + 1;
	}
	
	public int getTableCardsSize() {
		return this.tableCards.size();
	}
	
	/**
	 * Returns a new list with the player card first, included even when it is null.
	 */
	public ArrayList<CGCard> getCards() {
		ArrayList<CGCard> allCards = new ArrayList<CGCard>();
		allCards.add(this.playerCard);
		allCards.addAll(this.tableCards);
		return allCards;
	}
	
	/**
	 * After this the move is unusable: tableCards is null, so the size, list and serialization
	 * methods throw NullPointerException.
	 */
	public void clear() {
		this.playerCard = null;
		this.tableCards.clear();
		this.tableCards = null;
	}
	
	public CGMoveSerializable getSerializableMove() {
		CGCardSerializable playerCardSerializable = null;
		// A null player card is saved as null.
		if (this.playerCard != null) {
			playerCardSerializable = this.playerCard.getSerializableCard();
		}
		ArrayList<CGCardSerializable> tableCardsSerializable = new ArrayList<CGCardSerializable>();
		for (CGCard tableCard : this.tableCards) {
			tableCardsSerializable.add(tableCard.getSerializableCard());
		}
		return new CGMoveSerializable(playerCardSerializable, tableCardsSerializable);
	}
}
