/*
 * Plays one online match. start marks the match as running, lets the server shuffle and send the
 * deck to the client, and deals. manageMoves then picks whose turn it is from hand sizes,
 * re-deals, hands leftover table cards to the last taker and finally ends the match.
 * SPMultiPlayerGame checks isMatchStarted to ignore handshake messages during a match.
 */
package com.garretia.scopapro.game.multiplayer;

import android.util.Log;

import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.game.network.CGNetworkDeckSerializable;
import com.garretia.cardgames.game.network.CGNetworkMessage;
import com.garretia.cardgames.helper.CGAnalyticsHelper;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.scopapro.game.SPMatch;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.game.SPTable;
import com.garretia.scopapro.manager.SPGameManager;

public class SPMultiPlayerMatch extends SPMatch {
	private boolean isMatchStarted;
	
	public boolean getIsMatchStarted() {
		return isMatchStarted;
	}
	
	public SPMultiPlayerMatch(SPOnlinePlayer aPlayer, SPOnlineOpponent aOpponent, SPPlayer aDealer, CGDeck aDeck, SPTable aTable, IMatchListener aListener) {
		super(aPlayer, aOpponent, aDealer, aDeck, aTable, aListener);
		
		isMatchStarted = false;
	}
	
	@Override
	public void start() {
		Log.d("Card Games", "SPMultiPlayerMatch:start");
		
		CGAnalyticsHelper.sendView("game/match/start");
		
		isMatchStarted = true;
		
		if (CGNetworkManager.getInstance().isServer()) {
			deck.shuffle();
			
			// The flag is negated because it is read on the receiving device: the client's player
			// is dealer exactly when the server's player is not.
			CGNetworkDeckSerializable deckSerializable = new CGNetworkDeckSerializable(!SPGameManager.getInstance().getIsPlayerDealer(), deck.getSerializableDeck());
			CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.DECK, deckSerializable);
			CGNetworkManager.getInstance().sendMessage(message);
		}
		
		// Both devices deal from the same deck order; the client's order came from DECK.
		dealer.dealCards();
	}
	
	@Override
	public void manageMoves() {
		// Cards in players hands, make a cards move
		if (player.getCardsSize() + opponent.getCardsSize() > 0) {
			if (player.getCardsSize() > opponent.getCardsSize()) {
				showTurnLabel(true);
				
				player.manageMoves();
			}
			else if (player.getCardsSize() < opponent.getCardsSize()) {
				showTurnLabel(false);
				
				opponent.manageMoves();
			}
			else {
				if (dealer.equals(opponent)) {
					showTurnLabel(true);
					
					player.manageMoves();
				}
				else {
					showTurnLabel(false);
					
					opponent.manageMoves();
				}
			}
		}
		// Cards in deck, deal cards
		else if (deck.getCardsSize() > 0) {
			dealer.dealCards();
		}
		// There are no cards in anywhere, clean the table
		else if (isTableEmpty() == false) {
			// Remaining table cards go to whoever took last.
			lastMoveWinner.cleanTable();
		}
		// Match end
		else {
			// Cleared before the end view, so the next handshake messages are no longer ignored.
			isMatchStarted = false;
			
			displayEndMatchView();
		}
	}
	
	@Override
	public void destroy() {
		isMatchStarted = false;
		
		super.destroy();
	}
	
	// Match
	@Override
	public void onPlayerStartMove(SPPlayer aPlayer) {
		super.onPlayerStartMove(aPlayer);
		
		// The turn label is hidden as soon as either side begins a move.
		hideTurnLabel();
	}
}
