/*
 * Lets the human player choose a move by touching cards in the hand and on the table. manageMoves
 * stores every legal move and then updateHighlightCards enables touch on the cards those moves
 * use. Each touch in onCardDidReceiveTouch narrows the list through getRemainingMovesList, using
 * the touched card and the cards already selected. When exactly one move is left, it is played.
 * The player registers with the game manager so that a change to the hint setting redraws the
 * highlights, and destroy removes that registration.
 */
package com.garretia.scopapro.game;

import android.util.Log;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCard.CardFace;
import com.garretia.cardgames.game.CGCard.CardStatus;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGSoundManager.SoundType;
import com.garretia.scopapro.game.serializable.SPPlayerSerializable;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;

public class SPHumanPlayer extends SPPlayer implements CGCard.IOnCardTouchListener, CGGameManager.IGameManagerListener {

	/**
	 * Every legal move for the current turn; cleared and set to null by destroy.
	 */
	protected ArrayList<SPMove> availableMoves = new ArrayList<SPMove>();
	
	/**
	 * Cards touched so far in this turn; every remaining move must contain all of them.
	 */
	private ArrayList<CGCard> selectedCards = new ArrayList<CGCard>();
	
	public SPHumanPlayer(Rectangle parentArea, CGDeck deck, float takenCardsX, float takenCardsY, SPTable table) {
		// Delegates with a null opponent.
		this(parentArea, deck, takenCardsX, takenCardsY, table, null);
	}
	
	public SPHumanPlayer(Rectangle parentArea, CGDeck deck, float takenCardsX, float takenCardsY, SPTable table, SPPlayer opponent) {
		super(parentArea, CardFace.UP, deck, takenCardsX, takenCardsY, table, opponent);
		// Registered here and removed in destroy, so onHintChange can refresh the highlights.
		SPGameManager.getInstance().addListener(this);
	}
	
	public SPHumanPlayer(SPPlayerSerializable playerSerializable, Rectangle parentArea, CGDeck deck, float takenCardsX, float takenCardsY, SPTable table) {
		this(playerSerializable, parentArea, deck, takenCardsX, takenCardsY, table, null);
	}
	
	public SPHumanPlayer(SPPlayerSerializable playerSerializable, Rectangle parentArea, CGDeck deck, float takenCardsX, float takenCardsY, SPTable table, SPPlayer opponent) {
		super(playerSerializable, parentArea, CardFace.UP, deck, takenCardsX, takenCardsY, table, opponent);
		SPGameManager.getInstance().addListener(this);
	}
	
	@Override
	public void manageMoves() {
		// The move list must be set before the highlights are drawn, because the highlighting
		// reads it.
		availableMoves = listMoves();
		updateHighlightCards(true);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		
		// After this call the lists are null, so the instance must not receive further touches or
		// moves.
		SPGameManager.getInstance().removeListener(this);
		
		// 1 - remove all moves available
		for(SPMove move : availableMoves) move.clear();
		availableMoves.clear();
		availableMoves = null;
		
		// 2 - remove all selected cards
		selectedCards.clear();
		selectedCards = null;
	}
	
	// UPDATE
	
	public void updateHighlightCards(boolean display) {
		// First resets every hand and table card to untouchable DEFAULT. With display false,
		// nothing becomes touchable again.
		for(CGCard card : getCards()) { card.setTouchEnabled(false); card.setTouchListener(null); card.setStatus(CardStatus.DEFAULT); }
		for(CGCard card : table.getCards()) { card.setTouchEnabled(false); card.setTouchListener(null);card.setStatus(CardStatus.DEFAULT); }
		if(display) {
			ArrayList<CGCard> playerCardsToUnselect = new ArrayList<CGCard>();
			ArrayList<CGCard> tableCardToUnselect = new ArrayList<CGCard>();
			
			// Uses only the moves that still contain every selected card, so once a card is
			// chosen, only cards that can join it stay touchable.
			ArrayList<SPMove> remainingMoves = getRemainingMovesList(null);
			
			for(SPMove move : remainingMoves) {
				CGCard playerCard = move.getPlayerCard();
				ArrayList<CGCard> tableCards = move.getTableCards();
				
				if(!playerCardsToUnselect.contains(playerCard))
					playerCardsToUnselect.add(playerCard);
				
				for(CGCard tableCard : tableCards)
					if(!tableCardToUnselect.contains(tableCard))
						tableCardToUnselect.add(tableCard);
			}
			
			for(CGCard playerCard : playerCardsToUnselect) {
				if(selectedCards.contains(playerCard)) {
					playerCard.setTouchListener(this);
					playerCard.setTouchEnabled(true); 
					playerCard.setStatus(CardStatus.SELECTED);
				}
				else {
					playerCard.setTouchListener(this);
					playerCard.setTouchEnabled(true); 
					playerCard.setStatus(CardStatus.HIGHLIGHTED);
					// The final status depends on the hint setting. With hints off, a playable
					// card is still touchable but looks like any other card.
					playerCard.setStatus(SPGameManager.getInstance().getIsHintEnabled() ? CardStatus.HIGHLIGHTED : CardStatus.DEFAULT);
				}
			}
			
			for(CGCard tableCard : tableCardToUnselect) {
				if(selectedCards.contains(tableCard)) {
					tableCard.setTouchListener(this);
					tableCard.setTouchEnabled(true); 
					tableCard.setStatus(CardStatus.SELECTED);
				}
				else {
					tableCard.setTouchListener(this);
					tableCard.setTouchEnabled(true); 
					tableCard.setStatus(CardStatus.HIGHLIGHTED);
					tableCard.setStatus(SPGameManager.getInstance().getIsHintEnabled() ? CardStatus.HIGHLIGHTED : CardStatus.DEFAULT);
				}
			}
		}
	}
	
	// METHODS
	
	private ArrayList<SPMove> getRemainingMovesList(CGCard playerCard) {
		// Works on a copy so that availableMoves keeps the full list for later touches. Example:
		// the moves are A (hand x with table y) and B (x with z). Touching x keeps both. Once x is
		// selected, touching y keeps only A.
		ArrayList<SPMove> remainingMoves = new ArrayList<SPMove>(availableMoves);
		
		// CHECK FOR SELECTED CARD
		// check is move contains selected cards 
		for(CGCard selectedCard : selectedCards) {
			for(SPMove move : availableMoves) {
				 ArrayList<CGCard> cards = move.getCards();
				 // Any move missing even one selected card is dropped.
				 if(!cards.contains(selectedCard)) 
					 remainingMoves.remove(move);
			}
		} 
		
		// A null card means only the selection filters the list, as updateHighlightCards uses it.
		if(playerCard != null) {
			// keep only the moves containing the touched card
			for(SPMove move : availableMoves) {
				 ArrayList<CGCard> cards = move.getCards();
				 if(!cards.contains(playerCard)) 
					 remainingMoves.remove(move);
			}
		}
		
		return remainingMoves;
	}
	
	// OVERRIDE DEFAULT METHODS
	
	@Override
	protected void takeNextCardFromDeck() {
		// The bottom bar stays disabled while cards are dealt, and is re-enabled only once the
		// counter reaches zero.
		SPMenuManager.getInstance().disableBottomBar();
		if (numberOfCardsFromDeck > 0) {
			cardFromDeck = deck.dealCard();
			animateTakeCardFromDeck(cardFromDeck);
			animateOtherCards(getCardsSize() + 1);
			// One card is dealt for each call, until numberOfCardsFromDeck is used up.
			numberOfCardsFromDeck--;
		} else {
			SPMenuManager.getInstance().enableBottomBar();
			// The finish event fires only on the call that finds no cards left to take.
			fireOnCardHolderFinishTakeCardsFromDeck();
		}
	}
	
	@Override
	protected void animateMovePlayerCard(CGCard playerCard, float x, float y) {
		// The target is shifted left and down by the scopa margin from the given point.
		float newX = x - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		float newY = y - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		
		// update entity modifier
		removeCard(playerCard);
		playerCard.animateMoveTo(0.f, CGConstant.CARD_MOVETIME_0, newX, newY, true);
	}
	
	@Override
	protected void animateScopaCard(CGCard scopaCard, float x, float y) {
		float newX = x - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		// The scopa card goes left and up by the margin, the same offset resumeScopaCards uses to
		// restore these cards.
		float newY = y + CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		scopaCard.animateScopaTo(0.f, CGConstant.CARD_MOVETIME_0, newX, newY, true);
	}
	
	@Override
	protected void resumeScopaCards() {
		float startX = takenCardsX - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		float startY = takenCardsY + CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		
		// Places each scopa card face up at the taken-cards point plus the scopa offset, using
		// sendLast on each.
		for(CGCard card : scopaCards) {
			card.sendLast();
			card.setFace(CardFace.UP);
			card.setPosition(startX, startY);
		}
	}
	
	@Override
	protected void updateMatchPoints() {
		getCurrentMatchPoint().updateMatchValues(takenCards, scopaCards);
		Log.d("Card Games", "SPHumanPlayer:updateMatchValues");
		Log.d("Card Games", getCurrentMatchPoint().description());
	}
	
	// IONCARDTOUCHLISTENER
	
	@Override
	public void onCardDidReceiveTouch(CGCard card) {
		
		// The first achievement is updated only on the first hand of the first game played, and
		// only when the hand and deck sizes match these counts.
		if(getCardsSize() == 3 && deck.getCardsSize() == 30) {
			if(SPGameManager.getInstance().getGame().getIsFirstHand()) {
				if(SPStatsManager.getInstance().getTotalGame() == 0) {
					SPStatsManager.getInstance().updateFirstAchievement();
				}
			}
		}
		
		// 1ST CASE: card is already selected
		if(selectedCards.contains(card)) {
			CGSoundManager.getInstance().playSound(SoundType.FLIP);
			selectedCards.remove(card);
			updateHighlightCards(true);
		}// 2ND CASE: it is a new card
		else {
			// check how many remaining moves are available
			ArrayList<SPMove> remainingMoves = getRemainingMovesList(card);
			// Exactly one matching move plays it at once. The lists are cleared and all touch is
			// disabled first, so no further touch can act while the move runs.
			if(remainingMoves.size() == 1) {
				availableMoves.clear();
				selectedCards.clear();
				updateHighlightCards(false);
				makeMove(remainingMoves.get(0));
				Log.d("Card Games", "SPHumanPlayer:makeMove");
				Log.d("Card Games", "Move: " + remainingMoves.get(0).description());
			}
			else {
				// track move selection
				CGSoundManager.getInstance().playSound(SoundType.FLIP);
				selectedCards.add(card);
				updateHighlightCards(true);
			}
		}
	}

	// IGAMEMANAGERLISTENER

	@Override
	public void onHintChange(boolean isHintEnabled) {
		updateHighlightCards(true);
	}

	@Override
	public void onChatChange(boolean isChatEnabled) {}
}
