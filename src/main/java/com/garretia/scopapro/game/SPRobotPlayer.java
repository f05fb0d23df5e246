/*
 * A computer-controlled player whose cards are dealt face down. On its turn it lists candidate
 * moves, picks one with evaluateMoves at the game's level, plays it and logs the choice. It
 * overrides the card animations to offset played and scopa cards by the scopa margin, and it
 * disables the bottom bar while drawing from the deck. At match update it stores only the raw
 * tallies, through updateMatchValues.
 */
package com.garretia.scopapro.game;

import android.util.Log;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.scopapro.game.serializable.SPPlayerSerializable;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;

public class SPRobotPlayer extends SPPlayer {
	
	// Constructor
	
	public SPRobotPlayer(
			Rectangle area,
			float takenCardsX,
			float takenCardsY,
			CGDeck deck,
			SPTable table) {
		// Delegates with the deck and position arguments reordered and no opponent.
		this(area, deck, takenCardsX, takenCardsY, table, null);
	}
	
	public SPRobotPlayer(
			Rectangle area,
			CGDeck deck,
			float takenCardsX,
			float takenCardsY,
			SPTable table,
			SPPlayer opponent) {
		super(
				area,
				CGCard.CardFace.DOWN,
				deck,
				takenCardsX,
				takenCardsY,
				table,
				opponent);
	}
	
	public SPRobotPlayer(
			SPPlayerSerializable playerSerializable,
			Rectangle area,
			CGDeck deck,
			float takenCardsX,
			float takenCardsY,
			SPTable table) {
		this(playerSerializable, area, deck, takenCardsX, takenCardsY, table, null);
	}
	
	public SPRobotPlayer(
			SPPlayerSerializable playerSerializable,
			Rectangle area,
			CGDeck deck,
			float takenCardsX,
			float takenCardsY,
			SPTable table,
			SPPlayer opponent) {
		
		super(playerSerializable,
				area,
				CGCard.CardFace.DOWN,
				deck,
				takenCardsX,
				takenCardsY,
				table,
				opponent);
	}
	
	// Public methods
	
	@Override
	public void manageMoves() {
		ArrayList<SPMove> moves = listMoves();
		// The level is read from the current game on every turn.
		SPMove bestMove = evaluateMoves(moves, SPGameManager.getInstance().getGame().getLevel());
		makeMove(bestMove);
		Log.d("Card Games", "SPRobotPlayer:makeMove");
		Log.d("Card Games", bestMove.description());
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	// Protected methods
	
	@Override
	protected void takeNextCardFromDeck() {
		SPMenuManager.getInstance().disableBottomBar();
		// Each call deals one card and decrements the counter. The call that finds the counter at
		// zero re-enables the bottom bar and signals the end of the draw, so the bar stays
		// disabled until then.
		if (numberOfCardsFromDeck > 0) {
			cardFromDeck = deck.dealCard();
			animateTakeCardFromDeck(cardFromDeck);
			animateOtherCards(getCardsSize() + 1);
			numberOfCardsFromDeck--;
		} else {
			SPMenuManager.getInstance().enableBottomBar();
			fireOnCardHolderFinishTakeCardsFromDeck();
		}
	}
	
	@Override
	protected void animateMovePlayerCard(CGCard playerCard, float x, float y) {
		// The played card lands offset by +margin on both axes from the target; animateScopaCard
		// uses -margin.
		float newX = x + CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		float newY = y + CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		// The card leaves the hand before its flip-and-move animation starts.
		removeCard(playerCard, 0.9f);
		playerCard.animateFlipAndMove(
				0.5f,
				CGConstant.CARD_FLIPTIME_1,
				0.0f,
				CGConstant.CARD_MOVETIME_0,
				newX,
				newY,
				true);
	}
	
	@Override
	protected void animateScopaCard(CGCard scopaCard, float x, float y) {
		float newX = x - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		float newY = y - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		scopaCard.animateScopaTo(
				0.0f,
				CGConstant.CARD_MOVETIME_0,
				newX,
				newY,
				true);
	}
	
	@Override
	protected void resumeScopaCards() {
		// On resume, each scopa card is placed face up at the taken-cards position shifted by
		// -margin, the same offset animateScopaCard uses.
		float x = takenCardsX - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		float y = takenCardsY - CGMainActivity.getMainActivity().getConstant().getMarginScopa();
		for (CGCard scopaCard: scopaCards) {
			scopaCard.sendLast();
			scopaCard.setFace(CGCard.CardFace.UP);
			scopaCard.setPosition(x, y);
		}
	}
	
	@Override
	protected void updateMatchPoints() {
		// Only raw tallies are refreshed here; the thresholds and the opponent comparison in
		// SPMatchPoint.updateMatchPoints are not applied.
		getCurrentMatchPoint().updateMatchValues(takenCards, scopaCards);
		Log.d("Card Games", "SPRobotPlayer:updateMatchValues");
		Log.d("Card Games", getCurrentMatchPoint().description());
	}
}
