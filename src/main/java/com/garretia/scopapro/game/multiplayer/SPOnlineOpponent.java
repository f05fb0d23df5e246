/*
 * Stands in for the remote player: it makes no decisions of its own and instead replays moves that
 * arrive as MOVE network messages. Each incoming move is rebuilt from suit and value against the
 * cards actually in hand and on the table. It is handed to the robot player's makeMove only if
 * every card is found. It registers for messages in both constructors and unregisters in destroy.
 */
package com.garretia.scopapro.game.multiplayer;

import android.util.Log;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.game.network.CGNetworkMessage;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGMoveSerializable;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.scopapro.game.SPMove;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.game.SPRobotPlayer;
import com.garretia.scopapro.game.SPTable;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;

public class SPOnlineOpponent extends SPRobotPlayer implements CGNetworkManager.INetworkManagerMessageListener {
	public SPOnlineOpponent(Rectangle aCardsArea, CGDeck aDeck, float aTakenCardsX, float aTakenCardsY, SPTable aTable) {
		// The null argument is the opposing player, which this constructor leaves unset.
		super(aCardsArea, aDeck, aTakenCardsX, aTakenCardsY, aTable, null);
		
		CGNetworkManager.getInstance().addMessageListener(this);
	}
	
	public SPOnlineOpponent(Rectangle aCardsArea, CGDeck aDeck, float aTakenCardsX, float aTakenCardsY, SPTable aTable, SPPlayer aOpponent) {
		super(aCardsArea, aDeck, aTakenCardsX, aTakenCardsY, aTable, aOpponent);
		
		CGNetworkManager.getInstance().addMessageListener(this);
	}
	
	// Moves arrive as network messages
	@Override
	public void manageMoves() {
	}
	
	/**
	 * Returns without moving when the message is null, a part is missing, the card is not in hand,
	 * or a table card cannot be matched; each failure is only logged.
	 */
	public void makeMove(CGMoveSerializable aMoveSerializable) {
		if (aMoveSerializable == null) {
			return;
		}
		
		CGCardSerializable moveCardSerializable = aMoveSerializable.getPlayerCard();
		ArrayList<CGCardSerializable> tableCardsSerializable = aMoveSerializable.getTableCards();
		
		if (moveCardSerializable == null || tableCardsSerializable == null) {
			Log.d("Card Games", "SPOnlineOpponentPlayer:makeMove invalid move");
			return;
		}

		ArrayList<CGCard> tableCards = table.getCards();
		
		CGCard moveCard = null;
		
		ArrayList<CGCard> cards = getCards();
		// Cards are matched by suit and value, and the first matching hand card is used.
		for (CGCard card : cards) {
			if (card.getSuit() == moveCardSerializable.getSuit() && card.getValue() == moveCardSerializable.getValue()) {
				moveCard = card;
				
				break;
			}
		}
		
		if (moveCard == null) {
			Log.d("Card Games", "SPOnlineOpponentPlayer:makeMove card not in hand");
			return;
		}
		
		ArrayList<CGCard> moveTableCards = new ArrayList<CGCard>();
		for (CGCardSerializable tableCardSerializable : tableCardsSerializable) {
			if (tableCardSerializable == null) {
				continue;
			}
			for (CGCard card : tableCards) {
				// The contains check stops one table card from answering two requested entries. A
				// null entry is skipped but still counts in the size check below, so it makes the
				// move fail.
				if (!moveTableCards.contains(card) && card.getSuit() == tableCardSerializable.getSuit() && card.getValue() == tableCardSerializable.getValue()) {
					moveTableCards.add(card);
					
					break;
				}
			}
		}
		
		// Any requested table card not found aborts the move; for example, three requested but two
		// matched.
		if (moveTableCards.size() != tableCardsSerializable.size()) {
			Log.d("Card Games", "SPOnlineOpponentPlayer:makeMove cards not on table");
			return;
		}
		
		SPMove move = new SPMove(moveCard, moveTableCards);
		
		// Calls the robot player's makeMove with the rebuilt move.
		super.makeMove(move);
		
		// Debug move
		Log.d("Card Games", "SPOnlineOpponentPlayer:makeMove");
		Log.d("Card Games", move.description());
	}
	
	/**
	 * Empty override, so the inherited completion step does not run for this player.
	 */
	@Override
	public void completeMove() {
	}
	
	@Override
	public void destroy() {
		CGNetworkManager.getInstance().removeMessageListener(this);
		
		super.destroy();
	}
	
	@Override
	protected void updateMatchPoints() {
		// Recomputes match values from taken cards and scopa cards, then logs them.
		getCurrentMatchPoint().updateMatchValues(takenCards, scopaCards);
		
		// Debug match values
		Log.d("Card Games", "SPOnlineOpponentPlayer:updateMatchValues");
		Log.d("Card Games", getCurrentMatchPoint().description());
	}
	
	// NetworkManagerMessageListener
	@Override
	public void onNetworkMessageReceived(CGNetworkMessage aMessage, String aSender) {
		final CGNetworkMessage.MessageType type = aMessage.getType();
		
		switch (type) {
			case MOVE: {
				// Only MOVE is handled; every other type falls through to default.
				CGMoveSerializable moveSerializable = (CGMoveSerializable)aMessage.getDataObject();
				
				makeMove(moveSerializable);
				
				break;
			}
			default: {
				break;
			}
		}
	}
}
