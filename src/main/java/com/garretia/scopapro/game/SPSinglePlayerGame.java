/*
 * Runs a single-player game between an SPHumanPlayer and an SPRobotPlayer, either set up fresh
 * through the superclass constructor or rebuilt from an SPGameSerializable snapshot. The restoring
 * constructor builds the deck, then the table, then the players, because the table is built on the
 * deck and each player is built on both. start plays a new match, while resume rebuilds the saved
 * match from its own snapshot. getSerializableGame gathers the match, deck, table, players and
 * dealer side into a snapshot that the restoring constructor reads back. abort and
 * displayEndGameView share the isFinished flag, so between them game stats are saved at most once.
 */
package com.garretia.scopapro.game;

import android.util.Log;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.game.serializable.CGDeckSerializable;
import com.garretia.cardgames.game.serializable.CGTableSerializable;
import com.garretia.cardgames.helper.CGAnalyticsHelper;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.scopapro.game.serializable.SPGameSerializable;
import com.garretia.scopapro.game.serializable.SPMatchSerializable;
import com.garretia.scopapro.game.serializable.SPPlayerSerializable;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.garretia.scopapro.view.SPEndGameView;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class SPSinglePlayerGame extends SPGame {

    /**
     * New-game path: all setup is left to the superclass constructor, which receives the settings
     * unchanged.
     */
    public SPSinglePlayerGame(IGameListener listener, int points, int level, boolean isHintEnabled, boolean isChatEnabled, int rules) {
        super(listener, points, level, isHintEnabled, isChatEnabled, rules);
    }

    /**
     * Restores a saved game without dealing. The scalar settings are copied first, then the
     * objects are rebuilt in an order where each one exists before anything that is built on it.
     */
    public SPSinglePlayerGame(SPGameSerializable gameSerializable, IGameListener listener) {

        this.listener = listener;
        points = gameSerializable.getPoints();
        level = gameSerializable.getLevel();
        isHintEnabled = gameSerializable.getIsHintEnabled();
        isChatEnabled = gameSerializable.getIsChatEnabled();
        rules = gameSerializable.getRules();
        isFinished = gameSerializable.getIsFinished();
        // The saved match count is kept, and startMatch increments it, so a resumed game keeps
        // counting from where it stopped.
        matchNumber = gameSerializable.getMatchNumber();

        // Create the deck
        createDeck(gameSerializable.getDeck());

        // Create the table
        createTable(gameSerializable.getTable());

        // Create the players
        createPlayers(gameSerializable.getPlayer(), gameSerializable.getOpponent());

        // Create the timer
        createTimer();

        // Choose the dealer
        boolean isPlayerDealer = gameSerializable.getIsPlayerDealer();
        // This has to run after createPlayers, because it picks one of the two player objects; a
        // false flag makes the robot the dealer.
        dealer = isPlayerDealer ? player : opponent;

        // Add the listener
        SPGameManager.getInstance().addListener(this);
    }

    /*
     * Public Methods
     */
    @Override
    public void start() {

        // The stats timer is started before the first match is created and dealt.
        Log.d("Card Games", "SPSinglePlayerGame:start");
        CGAnalyticsHelper.sendView("game/start");

        // Start the timer
        SPStatsManager.getInstance().startTimer();

        // Start the first match
        startMatch();
    }

    /**
     * Used in place of start for a restored game. The match is rebuilt from its snapshot instead
     * of being dealt, and matchNumber is not incremented.
     */
    public void resume(SPMatchSerializable matchSerializable) {

        Log.d("Card Games", "SPSinglePlayerGame:resume");
        CGAnalyticsHelper.sendView("game/resume");

        // Start the timer
        SPStatsManager.getInstance().startTimer();

        // Resume the saved match
        resumeMatch(matchSerializable);
    }

    @Override
    public void abort() {

        Log.d("Card Games", "SPSinglePlayerGame:abort");

        // A loss with zero points is saved only when the game is still open and past its first
        // hand. The flag is set in both cases, so a later displayEndGameView saves nothing more.
        if (!isFinished) {
            if (!getIsFirstHand())
                SPStatsManager.getInstance().saveGameStats(false, 0, level);

            isFinished = true;
        }
    }

    /*
     * Protected Methods
     */
    @Override
    protected void createPlayers() {
        // The human player must exist first, because the robot constructor receives it;
        // setOpponent then links the human back to the robot.
        createPlayer();
        createOpponent();
        player.setOpponent(opponent);
    }

    /**
     * Follows the same order as createPlayers(), but each side is restored from its own snapshot.
     */
    protected void createPlayers(SPPlayerSerializable playerSerializable, SPPlayerSerializable opponentSerializable) {
        createPlayer(playerSerializable);
        createOpponent(opponentSerializable);
        player.setOpponent(opponent);
    }

    @Override
    protected void createTimer() {
        // The base timer setup runs first; the icon below is sized and placed from
        // timerBackgroundSprite.
        super.createTimer();

        ITextureRegion singleTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME,
                GameTexture.SINGLEGAMETYPE_2X_ID);

        // Half the background's width and height puts the icon at its centre; for example, a 100
        // by 60 background gives position 50, 30.
        timerSprite = new Sprite(
                timerBackgroundSprite.getWidth() * 0.5f,
                timerBackgroundSprite.getHeight() * 0.5f,
                singleTextureRegion,
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());

        timerBackgroundSprite.attachChild(timerSprite);
    }

    @Override
    protected void displayEndGameView() {
        // These defaults are overwritten or kept by the comparison below; totalPoint and the bonus
        // stay 0 on a loss.
        boolean isPlayerWinner = true;
        int totalPoint = 0;
        int playerBonusPoints = 0;

        // The player wins only with strictly more match points than the robot. A tie counts as a
        // loss: for example, 11 to 11 gives isPlayerWinner false, totalPoint 0 and no level bonus.
        if (player.getCurrentMatchPoint().getTotalPoint() > opponent.getCurrentMatchPoint().getTotalPoint()) {
            isPlayerWinner = true;
            totalPoint = player.getCurrentMatchPoint().getTotalPoint();
            playerBonusPoints = SPGameManager.getInstance().getLevelBonus();
        } else {
            isPlayerWinner = false;
        }

        // Save the game stats
        if (!isFinished) {
            // The saved score is the player's match total plus the bonus. For example, 12 points
            // and a bonus of 3 saves 15; on a loss the bonus is 0, so the raw total is still saved
            // even though the view is given totalPoint 0.
            SPStatsManager.getInstance().saveGameStats(isPlayerWinner,
                    player.getCurrentMatchPoint().getTotalPoint() + playerBonusPoints,
                    level);

            // Setting the flag keeps a repeated call, or a later abort, from saving the stats a
            // second time.
            isFinished = true;
        }

        // Fire the event
        fireOnEndGameViewDisplayed(this);

        // Disable the bottom bar
        SPMenuManager.getInstance().disableBottomBar();

        // Create the view
        Log.d("Card Games", "SPSinglePlayerGame:displayEndGameView isPlayerWinner: " + isPlayerWinner);
        // The view is attached to the parent scene and given this game, then receives the same
        // winner flag, points and bonus that were computed above.
        endGameView = new SPEndGameView(CGGameManager.getParentScene(), this);

        // Update the view
        endGameView.updateView(isPlayerWinner, totalPoint, playerBonusPoints);
        endGameView.show();
    }

    /*
     * Private Methods
     */
    private void createTable(CGTableSerializable tableSerializable) {
        // The table's card area comes from the layout constants; the table keeps the deck so that
        // it can deal from it.
        Rectangle tableCardsArea = new Rectangle(
                CGMainActivity.getMainActivity().getConstant().getTableAreaX(),
                CGMainActivity.getMainActivity().getConstant().getTableAreaY(),
                CGMainActivity.getMainActivity().getConstant().getTableAreaWidth(),
                CGMainActivity.getMainActivity().getConstant().getTableAreaHeight(),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());

        table = new SPTable(tableSerializable, tableCardsArea, deck);
    }

    private void createDeck(CGDeckSerializable deckSerializable) {
        // The deck is restored from its snapshot at the deck position given by the layout
        // constants.
        deck = new CGDeck(deckSerializable, CGMainActivity.getMainActivity().getConstant().getDeckAreaX(), CGMainActivity.getMainActivity().getConstant().getDeckAreaY());
    }

    /**
     * Needs the deck and table to exist already, since the human player is built on both, together
     * with its hand area and taken-cards position.
     */
    private void createPlayer() {
        Rectangle playerCardsArea = new Rectangle(
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaX(),
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaY(),
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaWidth(),
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaHeight(),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());

        float playerTakenCardsX = CGMainActivity.getMainActivity().getConstant().getPlayerTakenCardsAreaX();
        float playerTakenCardsY = CGMainActivity.getMainActivity().getConstant().getPlayerTakenCardsAreaY();

        player = new SPHumanPlayer(playerCardsArea, deck, playerTakenCardsX, playerTakenCardsY, table);
    }

    /**
     * Same layout as createPlayer, but the SPHumanPlayer is rebuilt from its snapshot.
     */
    private void createPlayer(SPPlayerSerializable playerSerializable) {
        Rectangle playerCardsArea = new Rectangle(
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaX(),
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaY(),
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaWidth(),
                CGMainActivity.getMainActivity().getConstant().getPlayerAreaHeight(),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());

        float playerTakenCardsX = CGMainActivity.getMainActivity().getConstant().getPlayerTakenCardsAreaX();
        float playerTakenCardsY = CGMainActivity.getMainActivity().getConstant().getPlayerTakenCardsAreaY();

        player = new SPHumanPlayer(playerSerializable, playerCardsArea, deck, playerTakenCardsX, playerTakenCardsY, table);
    }

    /**
     * The robot receives the human player, so createPlayer has to run before this.
     */
    private void createOpponent() {
        Rectangle opponentCardsArea = new Rectangle(
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaX(),
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaY(),
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaWidth(),
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaHeight(),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());

        float opponentTakenCardsX = CGMainActivity.getMainActivity().getConstant().getOpponentTakenCardsAreaX();
        float opponentTakenCardsY = CGMainActivity.getMainActivity().getConstant().getOpponentTakenCardsAreaY();

        // Built from the same layout constants as the human player but using the opponent areas;
        // it shares the same deck and table.
        opponent = new SPRobotPlayer(opponentCardsArea, deck, opponentTakenCardsX, opponentTakenCardsY, table, player);
    }

    private void createOpponent(SPPlayerSerializable opponentSerializable) {
        Rectangle opponentCardsArea = new Rectangle(
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaX(),
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaY(),
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaWidth(),
                CGMainActivity.getMainActivity().getConstant().getOpponentAreaHeight(),
                CGMainActivity.getMainActivity().getVertexBufferObjectManager());

        float opponentTakenCardsX = CGMainActivity.getMainActivity().getConstant().getOpponentTakenCardsAreaX();
        float opponentTakenCardsY = CGMainActivity.getMainActivity().getConstant().getOpponentTakenCardsAreaY();

        opponent = new SPRobotPlayer(opponentSerializable, opponentCardsArea, deck, opponentTakenCardsX, opponentTakenCardsY, table, player);
    }

    @Override
    protected void startMatch() {

        // The previous match is destroyed before the next one is created, because every match uses
        // the same deck, table and players.
        if (match != null) {
            match.destroy();
            match = null;
        }

        // The count is incremented before creation, so a fresh game whose count starts at 0 plays
        // match 1 first.
        matchNumber++;

        // These casts hold here, because this class builds player only as SPHumanPlayer and
        // opponent only as SPRobotPlayer.
        match = new SPSinglePlayerMatch((SPHumanPlayer) player, (SPRobotPlayer) opponent, dealer, deck, table, this);
        match.start();
    }

    private void resumeMatch(SPMatchSerializable matchSerializable) {

        // Neither destroy nor the count increment runs here, because the restored match continues
        // the saved one.
        match = new SPSinglePlayerMatch(matchSerializable, (SPHumanPlayer) player, (SPRobotPlayer) opponent, dealer, deck, table, this);
        // Used only by the log line below.
        boolean isPlayerDealer = (dealer == player);

        // Writes the restored state as one space-separated line, so it can be compared with the
        // save log in getSerializableGame.
        Log.d("Card Games", "SPSinglePlayerGame:resumeMatch LOAD:\n"
                + isFinished + " "
                + points + " "
                + level + " "
                + isHintEnabled + " "
                + rules + " "
                + matchNumber + " "
                + match.getIsFinished() + " "
                + deck.getCards().size() + " "
                + table.getCards().size() + " "
                + "0" + " "
                + player.getCards().size() + " "
                + player.getTakenCards().size() + " "
                + player.getScopaCards().size() + " "
                + "0" + " "
                + opponent.getCards().size() + " "
                + opponent.getTakenCards().size() + " "
                + opponent.getScopaCards().size() + " "
                + "0" + " "
                + isPlayerDealer);


        ((SPSinglePlayerMatch) match).resume();
    }

    @Override
    public void onEndMatchViewHidden(SPMatch match) {
        // Only delegates to the superclass.
        super.onEndMatchViewHidden(match);
    }

    /**
     * The cast and the field accesses require start or resume to have run, so that match is a
     * non-null SPSinglePlayerMatch.
     */
    public SPGameSerializable getSerializableGame() {

        SPMatchSerializable matchSerializable = ((SPSinglePlayerMatch) match).getSerializableMatch();
        CGDeckSerializable cardDeckSerializable = deck.getSerializableDeck();
        CGTableSerializable tableSerializable = table.getSerializableTable();
        SPPlayerSerializable playerSerializable = player.getSerializablePlayer();
        SPPlayerSerializable opponentSerializable = opponent.getSerializablePlayer();
        // The dealer is stored as a side flag, which the restoring constructor turns back into
        // player or opponent.
        boolean isPlayerDealer = (dealer == player);

        // Each ternary prints 1 when a card drawn from the deck is still pending in that snapshot,
        // and 0 otherwise.
        Log.d("Card Games", "SPSinglePlayerGame:getSerializableGame SAVE:\n"
                + isFinished + " "
                + points + " "
                + level + " "
                + isHintEnabled + " "
                + isChatEnabled + " "
                + rules + " "
                + matchNumber + " "
                + matchSerializable.getIsFinished() + " "
                + cardDeckSerializable.getCards().size() + " "
                + tableSerializable.getCards().size() + " "
                + ((tableSerializable.getCardFromDeck() == null) ? 0 : 1) + " "
                + playerSerializable.getCards().size() + " "
                + playerSerializable.getTakenCards().size() + " "
                + playerSerializable.getScopaCards().size() + " "
                + ((playerSerializable.getCardFromDeck() == null) ? 0 : 1) + " "
                + opponentSerializable.getCards().size() + " "
                + opponentSerializable.getTakenCards().size() + " "
                + opponentSerializable.getScopaCards().size() + " "
                + ((opponentSerializable.getCardFromDeck() == null) ? 0 : 1) + " "
                + isPlayerDealer);

        // The snapshot bundles the game settings with the sub-snapshots built above, ready to be
        // passed to the restoring constructor.
        SPGameSerializable gameSerializable = new SPGameSerializable(isFinished, points, level, isHintEnabled, isChatEnabled, rules, matchNumber, matchSerializable, cardDeckSerializable, tableSerializable, playerSerializable, opponentSerializable, isPlayerDealer);

        return gameSerializable;
    }
}
