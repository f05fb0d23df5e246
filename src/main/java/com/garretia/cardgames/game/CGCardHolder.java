/*
 * Keeps a row of cards inside a rectangular area, spaced so the whole row fits its width and
 * centred on the area's X. Cards arrive from a CGDeck one at a time. takeCardsFromDeck stores a
 * count and calls the subclass hook takeNextCardFromDeck, and animateTakeCardFromDeck flies a card
 * to the next free slot. The move-finished callbacks then append that card to the row and call the
 * hook again, so a deal runs as a chain of animation callbacks. Removals slide the remaining cards
 * into place, while resumeCards and destroyCard snap them there at once.
 */
package com.garretia.cardgames.game;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.game.serializable.CGCardHolderSerializable;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.manager.CGDeckManager;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;

public abstract class CGCardHolder implements CGCard.IOnCardAnimationListener {
	public interface ICardHolderListener {
		public void onCardHolderFinishTakeCardsFromDeck(CGCardHolder pCardHolder);
		public void onCardHolderFinishTakeCardsFromDeckAndWait(CGCardHolder pCardHolder);
	}
	
	protected ArrayList<ICardHolderListener> listeners = new ArrayList<ICardHolderListener>();
	
	/**
	 * Adding a listener that is already present does nothing, so no listener is notified twice for
	 * one event.
	 */
	protected synchronized void addListener(ICardHolderListener pListener) {
		if (!listeners.contains(pListener)) {
			listeners.add(pListener);
		}
	}
	protected synchronized void removeListener(ICardHolderListener pListener) {
		if (listeners.contains(pListener)) {
			listeners.remove(pListener);
		}
	}
	/**
	 * Collects listeners whose class, or any superclass, directly declares exactly pInterface. An
	 * interface reached only through another interface does not match. The break ends the
	 * superclass walk, so each listener is added at most once.
	 */
	protected ArrayList<ICardHolderListener> getListenersImplementingInterface(Class<?> pInterface) {
		ArrayList<ICardHolderListener> foundListeners = new ArrayList<ICardHolderListener>();
		for (ICardHolderListener listener : this.listeners) {
			Class<?> c = listener.getClass();
			while (c != null) {
				Class<?>[] interfaces = c.getInterfaces();
	
				boolean interfaceFound = false;
				for (Class<?> element : interfaces) {
					if (element == pInterface) {
						foundListeners.add(listener);
						interfaceFound = true;
						break;
					}
				}
				
				if (interfaceFound) {
					break;
				}
				c = c.getSuperclass();
			}
		}
		return foundListeners;
	}
	/**
	 * Iterates over a copy, so a listener may add or remove listeners inside its callback without
	 * a ConcurrentModificationException.
	 */
	protected synchronized void fireOnCardHolderFinishTakeCardsFromDeck() {
		for (ICardHolderListener listener : new ArrayList<ICardHolderListener>(listeners)) {
			listener.onCardHolderFinishTakeCardsFromDeck(this);
		}
	}
	protected synchronized void fireOnCardHolderFinishTakeCardsFromDeckAndWait() {
		for (ICardHolderListener listener : new ArrayList<ICardHolderListener>(listeners)) {
			listener.onCardHolderFinishTakeCardsFromDeckAndWait(this);
		}
	}
	
	public Rectangle getCardsArea() {
		return area;
	}
	public ArrayList<CGCard> getCards() {
		return cards;
	}

	protected Rectangle area;
	protected ArrayList<CGCard> cards;
	protected CGDeck deck;
	/**
	 * Face that every card in this holder shows: resumeCards forces it, and a card arriving with
	 * another face is flipped on the way.
	 */
	protected CGCard.CardFace face;
	protected int numberOfCardsFromDeck;
	/**
	 * Card currently flying from the deck, or null; it joins cards only when its move animation
	 * finishes.
	 */
	protected CGCard cardFromDeck;

	
	public CGCardHolder(Rectangle pArea, CGCard.CardFace pCardFace, CGDeck pDeck) {
		this.area = pArea;
		this.cards = new ArrayList<CGCard>();
		this.face = pCardFace;
		this.deck = pDeck;
		this.numberOfCardsFromDeck = 0;
		this.cardFromDeck = null;
	}
	
	/**
	 * Saved cards are created at the area position and then laid out by resumeCards. A card that
	 * was in flight is recreated at the deck's position, so pDeck is read only when such a card
	 * was saved.
	 */
	public CGCardHolder(CGCardHolderSerializable pCardHolderSerializable, Rectangle pArea, CGCard.CardFace pCardFace, CGDeck pDeck) {
		this.area = pArea;
		this.cards = new ArrayList<CGCard>();
		for (CGCardSerializable serializableCard : pCardHolderSerializable.getCards()) {
			this.cards.add(new CGCard(serializableCard, this.area.getX(), this.area.getY()));
		}
		this.face = pCardFace;
		this.deck = pDeck;
		this.numberOfCardsFromDeck = pCardHolderSerializable.getNumberOfCardsFromDeck();
		CGCardSerializable cardFromDeckSerializable =  pCardHolderSerializable.getCardFromDeck();
		this.cardFromDeck = cardFromDeckSerializable != null ? new CGCard(cardFromDeckSerializable, pDeck.getX(), pDeck.getY()) : null;
		this.resumeCards();
	}
	
	public int getCardsSize() {
		return cards.size();
	}
	
	public CGCard getCard(int pIndex) {
		return cards.get(pIndex);
	}
	
	public abstract void completeDeal(int pNumberOfCardsFromDeck);
	
	public abstract void completeMove();
	
	/**
	 * deck.reset must run before clear because it appends this same list to the deck; clearing
	 * first would return no cards.
	 */
	public void reset() {
		if (cards.size() > 0) {
			deck.reset(cards);
			cards.clear();
		}
	}
	
	public void addCard(CGCard pCard) {
		cards.add(pCard);
		resumeCards();
	}
	public void removeCard(CGCard pCard) {
		cards.remove(pCard);
		animateOtherCards(cards.size());
	}
	public void removeCard(CGCard pCard, float pDelayTime) {
		cards.remove(pCard);
		animateOtherCards(cards.size(), pDelayTime);
	}
	public void removeCards(ArrayList<CGCard> pCards) {
		cards.removeAll(pCards);
		animateOtherCards(cards.size());
	}
	public int getCardFromDeckSize() {
		return cardFromDeck == null ? 0 : 1;
	}
	
	/**
	 * The hook runs once here, and each card that lands calls it again.
	 */
	public void takeCardsFromDeck(int pNumberOfCardsFromDeck) {
		numberOfCardsFromDeck = pNumberOfCardsFromDeck;
		takeNextCardFromDeck();
	}
	protected abstract void takeNextCardFromDeck();
	
	public boolean destroyCard(CGCard pCard) {
		return destroyCard(pCard.getSerializableCard());
	}
	
	/**
	 * Matches on suit and value rather than identity, destroys the first match and snaps the row
	 * into place. Returns false and changes nothing when no card matches.
	 */
	public boolean destroyCard(CGCardSerializable pCardSerializable) {
		boolean cardDestroyed = false;
		CGCard cardToDestroy = null;
		for (CGCard card : cards) {
			if ((card.getSuit() == pCardSerializable.getSuit()) && (card.getValue() == pCardSerializable.getValue())) {
				cardToDestroy = card;
				break;
			}
		}
		if (cardToDestroy != null) {
			cards.remove(cardToDestroy);
			cardToDestroy.destroy();
			cardDestroyed = true;
			resumeCards();
		}
		return cardDestroyed;
	}
	
	/**
	 * Leaves cards null, so any later call that touches the row throws.
	 */
	public void destroy() {
		listeners.clear();
		
		for (CGCard card : cards) {
			card.destroy();
		}
		cards.clear();
		cards = null;

		deck = null;
		numberOfCardsFromDeck = 0;
		if (cardFromDeck != null) {
			cardFromDeck.destroy();
			cardFromDeck = null;
		}
	}
	
	/**
	 * Targets the slot the card will hold as the last of getCardsSize()+1 cards, which lies at
	 * area X plus half of the current count times the stride. For example, 3 cards with a 50-unit
	 * stride put it at area X + 75.
	 */
	protected void animateTakeCardFromDeck(CGCard pCard) {
		float x = area.getX();
		float y = area.getY();
		if (getCardsSize() > 0) {
			float cardOffset = CGDeckManager.getInstance().getDeckSelectedWidthWithMargin() - CGDeckManager.getInstance().getDeckSelectedWidth();
			while (area.getWidth() < ((getCardsSize() + 1) * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset))) {
				cardOffset--;
			}
			x += ((getCardsSize() * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset)) * 0.5f);
		}
		// Registers this holder so the callbacks below add the card to the row when it lands.
		pCard.setAnimationsListener(this);
		pCard.bringToFront();
		if (pCard.getFace() == face) {
			pCard.animateMoveTo(0.0f, CGConstant.CARD_MOVETIME_0, x, y, true);
		} else {
			pCard.animateMoveAndFlip(0.0f, CGConstant.CARD_MOVETIME_0, x, y, 0.0f, CGConstant.CARD_FLIPTIME_0, true);
		}
	}
	
	protected void animateOtherCards(int pCardsNumber) {
		animateOtherCards(pCardsNumber, 0.0f);
	}
	
	/**
	 * Uses the same spacing as resumeCards, but each card slides to its slot after pDelayTime;
	 * nothing moves when pCardsNumber is zero.
	 */
	protected void animateOtherCards(int pCardsNumber, float pDelayTime) {
		if (pCardsNumber > 0) {
			float cardOffset = CGDeckManager.getInstance().getDeckSelectedWidthWithMargin() - CGDeckManager.getInstance().getDeckSelectedWidth();
			while (area.getWidth() < ((pCardsNumber * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset)))) {
				cardOffset--;
			}
			float x = area.getX() - (((pCardsNumber - 1) * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset)) * 0.5f);
			float y = area.getY();
			
			for (CGCard card : cards) {
				card.animateMoveTo(pDelayTime, CGConstant.CARD_MOVETIME_0, x, y, false);
				x += CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset;
			}
		}
	}
	
	protected void resumeCards() {
		// The gap starts as the deck's margin and shrinks one unit at a time, turning negative so
		// cards overlap, until every card fits the area width. With card width 60, margin 10, area
		// width 200 and 4 cards, the gap ends at -10 and the stride at 50. The cards then sit at
		// area X -75, -25, 25 and 75.
		float cardOffset = CGDeckManager.getInstance().getDeckSelectedWidthWithMargin() - CGDeckManager.getInstance().getDeckSelectedWidth();
		while (area.getWidth() < ((getCardsSize() * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset)))) {
			cardOffset--;
		}
		float x = area.getX() - (((getCardsSize() - 1) * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset)) * 0.5f);
		float y = area.getY();
		
		for (CGCard card : cards) {
			card.setPosition(x, y);
			card.setFace(face);
			card.setOrientation(CGCard.CardOrientation.NORMAL);
			x += CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset;
		}
	}
	
	@Override
	public void onCardMoveToAnimationFinished(CGCard pCard) {
		// Only the card in flight from the deck is handled, and only once; any other card
		// finishing a move is ignored. The card is sent to the back, appended to the row, and the
		// hook is called to continue the deal.
		if ((cardFromDeck == pCard) && (!cards.contains(pCard))) {
			cardFromDeck = null;
			pCard.sendToBack();
			cards.add(pCard);
			takeNextCardFromDeck();
		}
	}
	@Override
	public void onCardMoveAndFlipAnimationFinished(CGCard pCard) {
		if ((cardFromDeck == pCard) && (!cards.contains(pCard))) {
			cardFromDeck = null;
			pCard.sendToBack();
			cards.add(pCard);
			takeNextCardFromDeck();
		}
	}
	@Override
	public void onCardBriscolaAnimationFinished(CGCard pCard) {
	}
	@Override
	public void onCardShuffleAnimationFinished() {
	}
	
	@Override
	public void onCardFlipAndMoveAnimationFinished(CGCard pCard) {
	}
	
	protected ArrayList<CGCardSerializable> getSerializableCards() {
		ArrayList<CGCardSerializable> serializableCards = new ArrayList<CGCardSerializable>();
		for (CGCard card : cards) {
			serializableCards.add(card.getSerializableCard());
		}
		return serializableCards;
	}
}
