/*
 * A subtype of CGCardHolderSerializable that adds no fields or behaviour. Its constructor passes
 * the list, count and card straight to the parent.
 */
package com.garretia.cardgames.game.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class CGTableSerializable extends CGCardHolderSerializable implements Serializable {
	private static final long	serialVersionUID	= 2L;

	public CGTableSerializable(ArrayList<CGCardSerializable> cards, int numberOfCardsFromDeck,
			CGCardSerializable cardFromDeck) {
		super(cards, numberOfCardsFromDeck, cardFromDeck);
	}

}
