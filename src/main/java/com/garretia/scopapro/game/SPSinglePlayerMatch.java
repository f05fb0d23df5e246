/*
 * Drives one match of the single-player game. A new match shuffles the deck and has the dealer
 * deal; a restored match finishes any move that was cut off when it was saved, checks that all 40
 * cards are accounted for, and then hands over to manageMoves. manageMoves picks who plays next
 * from the hand sizes, and once both hands are empty it deals again, gives the table to the last
 * taker, or ends the match.
 */
package com.garretia.scopapro.game;

import android.util.Log;

import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.helper.CGAnalyticsHelper;
import com.garretia.scopapro.game.serializable.SPMatchSerializable;
import com.garretia.scopapro.manager.SPGameManager;

public class SPSinglePlayerMatch extends SPMatch {

    public SPSinglePlayerMatch(SPHumanPlayer player, SPRobotPlayer opponent, SPPlayer dealer, CGDeck deck, SPTable table, IMatchListener listener) {
        super(player, opponent, dealer, deck, table, listener);
    }

    public SPSinglePlayerMatch(SPMatchSerializable matchSerializable, SPHumanPlayer player, SPRobotPlayer opponent, SPPlayer dealer, CGDeck deck, SPTable table, IMatchListener listener) {
        super(player, opponent, dealer, deck, table, listener);

        isFinished = matchSerializable.getIsFinished();

        boolean isPlayerLastMoveWinner = matchSerializable.getIsPlayerLastMoveWinner();
        // Only the side is stored, so a true flag maps back to the human player.
        lastMoveWinner = isPlayerLastMoveWinner ? this.player : this.opponent;
    }

    /*
     * Public Methods
     */
    @Override
    public void start() {
        Log.d("Card Games", "SPSinglePlayerMatch:start");
        CGAnalyticsHelper.sendView("game/match/start");

        // Deck shuffle
        deck.shuffle();

        // Deal the cards
        dealer.dealCards();
    }

    public void resume() {
        Log.d("Card Games", "SPSinglePlayerMatch:resume");
        CGAnalyticsHelper.sendView("game/match/resume");

        // Complete the last move
        table.completeMove();

        // Complete the last move
        if (dealer == player) {
            player.completeMove();
            opponent.completeMove();
        } else {
            opponent.completeMove();
            player.completeMove();
        }

        // Check the match
        boolean isMatchOk = checkMatch();

        // Continue the match
        if (isMatchOk)
            manageMoves();
    }

    @Override
    public void manageMoves() {
        // The side holding more cards moves next. For example, with 3 cards against 2 the human
        // plays. With equal counts the non-dealer plays first, and the turn label is shown only
        // for the human.
        if (player.getCardsSize() + opponent.getCardsSize() > 0) {
            if (player.getCardsSize() > opponent.getCardsSize()) {
                showTurnLabel(true);
                player.manageMoves();
            } else if (player.getCardsSize() < opponent.getCardsSize()) {
                opponent.manageMoves();
            } else {
                if (dealer.equals(opponent)) {
                    showTurnLabel(true);
                    player.manageMoves();
                } else {
                    opponent.manageMoves();
                }
            }
        } else if (deck.getCardsSize() > 0) {
            dealer.dealCards();
        } else if (!isTableEmpty()) {
            lastMoveWinner.cleanTable();
        } else {
            displayEndMatchView();
        }
    }

    @Override
    public void onPlayerStartMove(SPPlayer player) {
        super.onPlayerStartMove(player);

        // The turn label is hidden as soon as the human starts a move.
        if (player.equals(this.player)) {
            hideTurnLabel();
        }
    }

    /*
     * Private Methods
     */
    private boolean checkMatch() {
        // Counts every place a card can be. The total must be exactly 40; for example, 24 in the
        // deck, 4 on the table and 6 in each hand adds up to 40.
        int cards = deck.getCardsSize() + table.getCardsSize() + table.getCardFromDeckSize()
                + player.getCardsSize() + player.getTakenCardsSize() + player.getCardFromDeckSize()
                + opponent.getCardsSize() + opponent.getTakenCardsSize() + opponent.getCardFromDeckSize();

        boolean isCardsComplete;

        if (cards == 40) {
            isCardsComplete = true;
        } else {
            Log.d("Card Games", "SPSinglePlayerMatch:checkMatch ERROR: " + String.valueOf(cards) + " cards");

            // On a mismatch the saved state is dropped by starting a new single-player game, and
            // false tells resume to stop.
            SPGameManager.getInstance().startSinglePlayerGame();
            isCardsComplete = false;
        }

        return isCardsComplete;
    }

    public SPMatchSerializable getSerializableMatch() {

        // Besides isFinished, only the side that made the last move is saved.
        boolean isPlayerLastMoveWinner = (lastMoveWinner == player);

        SPMatchSerializable matchSerializable = new SPMatchSerializable(isFinished, isPlayerLastMoveWinner);

        return matchSerializable;
    }
}
