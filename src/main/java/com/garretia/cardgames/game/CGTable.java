/*
 * Holds the cards on the table and tells listeners when a card played by a player has finished
 * animating into place. cardFromPlayer marks the expected card. When a move or flip-and-move
 * animation ends for it, and the table does not already hold it, the card is added to the list and
 * onTableFinishTakeCardFromPlayer fires. The deal, move-completion, briscola and shuffle hooks do
 * nothing here.
 */
package com.garretia.cardgames.game;

import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGTableSerializable;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;

public class CGTable extends CGCardHolder {
	/*
	 * Interface
	 */
	public interface ITableListener extends ICardHolderListener {

		public void onTableFinishTakeCardFromPlayer(CGTable cardHolder, CGCard card);
		
	}

	/**
	 * These typed overloads admit only ITableListener, while storage stays in CGCardHolder.
	 */
	public synchronized void addListener(ITableListener listener) {
		super.addListener(listener);
	}
	public synchronized void removeListener(ITableListener listener) {
		super.removeListener(listener);
	}
	protected synchronized void fireOnTableFinishTakeCardFromPlayer(final CGCard cardFromPlayer) {
		// Only listeners implementing ITableListener are returned, which is what makes the cast
		// below hold.
		ArrayList<ICardHolderListener> listeners = getListenersImplementingInterface(ITableListener.class);
		
		for (ICardHolderListener l : listeners) {
			ITableListener tableListener = (ITableListener) l;
			
			tableListener.onTableFinishTakeCardFromPlayer(this, cardFromPlayer);
		}
	}	
	
	/*
	 * Members
	 */
	protected CGCard cardFromPlayer;
	
	/*
	 * Constructor and destructor
	 */
	public CGTable(Rectangle boundingRectangle, CGCard.CardFace cardFace, CGDeck deck) {
		super(boundingRectangle, cardFace, deck);
	}
	
	public CGTable(CGTableSerializable tableSerializable, Rectangle boundingRectangle, CGCard.CardFace cardFace, CGDeck cardDeck) {
		super(tableSerializable, boundingRectangle, cardFace, cardDeck);
	}
	
	public void destroy() {
		super.destroy();
		// Drops the reference to any card still in flight, after the parent teardown has run.
		cardFromPlayer = null;
	}
	
	/*
	 * Actions
	 */
	protected void takeNextCardFromDeck() {
		
	}
	
	// Deal
	// Do nothing
	public void completeDeal(int numberOfCardsFromDeck) {
		
	}

	/*
	 * Move actions completion
	 */
	public void completeMove() {
		
	}

	public void onCardBriscolaAnimationFinished(CGCard card) {
		
	}
	
	public void onCardShuffleAnimationFinished() {
		
	}
	
	public void onCardMoveToAnimationFinished(CGCard card) {
		super.onCardMoveToAnimationFinished(card);
		
		// Clearing cardFromPlayer and checking contains together keep a repeated callback for the
		// same card from adding it twice.
		if ((cardFromPlayer == card) && !getCards().contains(card)) {
			cardFromPlayer = null;
			
			card.sendToBack();
			getCards().add(card);

			fireOnTableFinishTakeCardFromPlayer(card);
		}
	}
	/**
	 * A move-and-flip does not complete a handoff from a player; only a plain move or a
	 * flip-and-move does.
	 */
	public void onCardMoveAndFlipAnimationFinished(CGCard card) {
		super.onCardMoveAndFlipAnimationFinished(card);
	}
	public void onCardFlipAndMoveAnimationFinished(CGCard card) {
		super.onCardFlipAndMoveAnimationFinished(card);
		
		if ((cardFromPlayer == card) && !getCards().contains(card)) {
			cardFromPlayer = null;
			
			card.sendToBack();
			getCards().add(card);

			fireOnTableFinishTakeCardFromPlayer(card);
		}
	}
	
	/*
	 * Serialization
	 */
	public CGTableSerializable getSerializableTable() {
		ArrayList<CGCardSerializable> cardsSerializable = getSerializableCards();
		
		// Stays null when no card is being drawn from the deck. cardFromPlayer is not saved here.
		CGCardSerializable cardFromDeckSerializable = null;
		
		if (cardFromDeck != null) {
			cardFromDeckSerializable = cardFromDeck.getSerializableCard();	
		}

		return new CGTableSerializable(cardsSerializable, numberOfCardsFromDeck, cardFromDeckSerializable);
	}
}
