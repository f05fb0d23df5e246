/*
 * Represents the local human player in an online match. On its turn, manageMoves lists and
 * highlights the legal moves and starts a 30-second countdown on the engine's update loop.
 * makeMove stops that countdown, sends the move's serializable form through the network manager,
 * then applies the move through the inherited logic. The constructors register the instance as a
 * network game listener, and destroy unregisters it. Either side leaving the game also stops the
 * countdown.
 */
package com.garretia.scopapro.game.multiplayer;

import android.util.Log;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.game.network.CGNetworkMessage;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.scopapro.game.SPHumanPlayer;
import com.garretia.scopapro.game.SPMove;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.game.SPTable;
import com.garretia.scopapro.manager.SPGameManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;

public class SPOnlinePlayer extends SPHumanPlayer implements CGNetworkManager.INetworkManagerGameListener {

    private int timeRemaining;
    /**
     * Never set back to null, so stopTimer unregisters whichever handler was started last.
     */
    private TimerHandler timerHandler;

    public SPOnlinePlayer(Rectangle cardsArea,
                          CGDeck deck,
                          float takenCardsX,
                          float takenCardsY,
                          SPTable table) {
        super(cardsArea, deck, takenCardsX, takenCardsY, table);
        CGNetworkManager.getInstance().addGameListener(this);
    }

    public SPOnlinePlayer(Rectangle cardsArea,
                          CGDeck deck,
                          float takenCardsX,
                          float takenCardsY,
                          SPTable table,
                          SPPlayer opponent) {
        super(cardsArea, deck, takenCardsX, takenCardsY, table, opponent);
        CGNetworkManager.getInstance().addGameListener(this);
    }

    @Override
    public void manageMoves() {
        availableMoves = listMoves();
        updateHighlightCards(true);

        startTimer();
    }

    @Override
    public void completeMove() {

    }

    @Override
    public void destroy() {
        stopTimer();

        CGNetworkManager.getInstance().removeGameListener(this);

        super.destroy();
    }

    @Override
    public void makeMove(SPMove move) {
        // Stopping first keeps the countdown from timing out a move that has already been chosen.
        stopTimer();

        CGNetworkManager.getInstance().sendMessage(new CGNetworkMessage(CGNetworkMessage.MessageType.MOVE, move.getSerializableMove()));

        super.makeMove(move);
    }

    @Override
    protected void updateMatchPoints() {
        // Recomputes the current match point from the taken and scopa cards, then logs the result.
        getCurrentMatchPoint().updateMatchValues(takenCards, scopaCards);

        Log.d("Card Games", "SPOnlinePlayer:updateMatchValues");
        Log.d("Card Games", getCurrentMatchPoint().description());
    }

    private void startTimer() {
        timeRemaining = 30;
        timerHandler = new TimerHandler(1, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Ticks take the count from 30 down to 0. From 10 down the game's display is
                // updated. At 0 the timeout runs before the display is given 0, and because reset
                // happens only while the count is above 0, ticking then ends.
                timeRemaining--;

                if (timeRemaining == 0) {
                    SPGameManager.getInstance().timeoutMultiPlayerGame();
                }

                if (timeRemaining <= 10){
                    ((SPMultiPlayerGame) SPGameManager.getInstance().getGame()).updateTimer(timeRemaining);
                }

                if (timeRemaining > 0) {
                    timerHandler.reset();
                }
            }
        });

        // Without this registration the handler never ticks and the countdown never advances.
        CGMainActivity.getMainActivity().getEngine().registerUpdateHandler(timerHandler);
    }

    private void stopTimer() {
        // Skips unregistering only when no turn has started yet. resetTimer runs regardless, so
        // the current game must be an SPMultiPlayerGame or the cast throws ClassCastException.
        if (timerHandler != null) {
            CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(timerHandler);
        }
        ((SPMultiPlayerGame) SPGameManager.getInstance().getGame()).resetTimer();
    }

    /* INetworkManagerGameListener implementation */

    @Override
    public void onNetworkGameStart() {

    }

    @Override
    public void onNetworkGameError() {

    }

    @Override
    public void onNetworkPlayerLeave() {
        stopTimer();
    }

    @Override
    public void onNetworkOpponentLeave() {
        stopTimer();
    }

    @Override
    public void onInvitationReceived(String inviterName) {

    }

    @Override
    public void onRoomSettedUp() {

    }
}
