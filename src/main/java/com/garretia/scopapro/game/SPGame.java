/*
 * Abstract base for a card game played as successive matches until a target score is reached. The
 * constructor builds the deck, a table tied to that deck, the players through the subclass, and
 * the timer sprite, picks the dealer from the flag stored in the game manager, and registers with
 * that manager. When a match's end view is hidden, setupMatch either shows the end-game view, if a
 * player has won, or resets table and players, swaps and stores the dealer, and starts the next
 * match for single-player matches. Hiding the end-game view reports the game as finished to the
 * listener, and destroy tears everything down.
 */
package com.garretia.scopapro.game;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.view.SPEndGameView;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

public abstract class SPGame implements SPMatch.IMatchListener, CGHelperMenu.IHelperMenuViewListener, CGGameManager.IGameManagerListener {
	
	// ---------------------------------------------
 	// INNER TYPES
 	// ---------------------------------------------
	
	public interface IGameListener {
		/**
		 * Called by subclasses through fireOnEndGameViewDisplayed.
		 */
		public void onEndGameViewDisplayed(SPGame game);
		public void onGameFinished(SPGame game);
	}
	
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	protected int points;
	protected int level;
	protected boolean isHintEnabled;
	protected boolean isChatEnabled;
	protected int rules;
	
	/**
	 * Set false in the constructor and never changed in this class.
	 */
	protected boolean isFinished;
	/**
	 * Starts at 0; getIsFirstHand only answers true when it equals 1, so subclasses must increment
	 * it when a match starts.
	 */
	protected int matchNumber;
	protected IGameListener listener;
	protected SPMatch match;
	protected SPPlayer dealer;
	/**
	 * Cleared in onHelperMenuHidden when that view closes, so destroy does not destroy it a second
	 * time.
	 */
	protected SPEndGameView endGameView;
	
	protected SPPlayer player;
	protected SPPlayer opponent;
	protected SPTable table;
	protected CGDeck deck;
	
	protected Sprite timerBackgroundSprite;
	/**
	 * Not created here; destroy removes it only if a subclass has set it.
	 */
	protected Sprite timerSprite;
	protected Text timerText;
	
	// ---------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------

	protected synchronized void fireOnEndGameViewDisplayed(SPGame game) {
		if (this.listener != null) {
			this.listener.onEndGameViewDisplayed(game);
		}
	}
	
	protected synchronized void fireOnGameFinished(SPGame game) {
		if (this.listener != null) {
			this.listener.onGameFinished(game);
		}
	}
	
	// ---------------------------------------------
	// GETTERS
	// ---------------------------------------------
	
	public boolean getIsFinished() {
		return this.isFinished;
	}
	
	public int getPoints() {
		return this.points;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public boolean getIsHintEnabled() {
		return this.isHintEnabled;
	}
	
	public boolean getIsChatEnabled() {
		return this.isChatEnabled;
	}
	
	public int getRules() {
		return this.rules;
	}
	
	public SPPlayer getPlayer() {
		return this.player;
	}
	
	public SPPlayer getDealer() {
		return this.dealer;
	}

	/**
	 * Builds nothing: deck, table, players and listener stay null.
	 */
	public SPGame() {
		
	}
	
	// ---------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------
	
	public SPGame(IGameListener listener, int points, int level, boolean isHintEnabled, boolean isChatEnabled, int rules) {
		// Defaults
		this.listener = listener;
		this.points = points;
		this.level = level;
		this.isHintEnabled = isHintEnabled;
		this.isChatEnabled = isChatEnabled;
		this.rules = rules;
		
		// Init variables
		this.isFinished = false;
		this.matchNumber = 0;
		this.match = null;
		// Deck comes before table because the table is built around it; createPlayers runs from
		// this constructor, before any subclass field initialisers.
		this.createDeck();
		this.createTable();
		this.createPlayers();		
		this.createTimer();
		
		// If the stored flag says the player deals, the player deals this match and setupMatch
		// hands the deal to the opponent for the next.
		this.dealer = (SPGameManager.getInstance().getIsPlayerDealer()) ? this.player : this.opponent;
		
		SPGameManager.getInstance().addListener(this);
	}
	
	// ---------------------------------------------
	// METHODS
	// ---------------------------------------------

	public boolean getIsFirstHand() {
		boolean isFirstHand = false;
		
		if (this.matchNumber == 1) {
			// In match 1, a deck of 34 cards gives true and 28 gives false; in any other match the
			// answer is false.
			if (this.deck.getCardsSize() >= 30) {
				isFirstHand = true;
			}
		}
		
		return isFirstHand;
	}
	
	public boolean getIsLastHand() {
		boolean isLastHand = false;
		
		if (this.deck.getCardsSize() == 0) {
			// True only when the deck is empty and both hands together hold no card.
			if (this.player.getCardsSize() + this.opponent.getCardsSize() < 1) {
				isLastHand = true;
			}
		}
		
		return isLastHand;
	}
	
	public boolean getIsTableEmpty() {
		boolean isTableEmpty = false;
		
		if (this.table.getCardsSize() == 0) {
			isTableEmpty = true;
		}
		
		return isTableEmpty;
	}
	
	public void destroy() {
		// Cleared first so no listener callback fires while the parts are torn down.
		this.listener = null;
		SPGameManager.getInstance().removeListener(this);
		
		if (this.match != null) {
			this.match.destroy();
			this.match = null;
		}
			
		if (this.opponent != null) {
			this.opponent.destroy();
			this.opponent = null;
		}
		
		if (this.player != null) {
			this.player.destroy();
			this.player = null;
		}
		
		if (this.table != null) {
			this.table.destroy();
			this.table = null;
		}
		
		if (this.deck != null) {
			this.deck.destroy();
			this.deck = null;
		}
		
		this.dealer = null;
		
		if (this.timerBackgroundSprite != null) {
			// Entity changes are queued onto the engine's update thread; the runnable reads the
			// field when it runs, not now.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					SPGame.this.timerBackgroundSprite.detachSelf();
					SPGame.this.timerBackgroundSprite.dispose();
					SPGame.this.timerBackgroundSprite = null;
				}
			});
		}
		
		if (this.timerSprite != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					SPGame.this.timerSprite.detachSelf();
					SPGame.this.timerSprite.dispose();
					SPGame.this.timerSprite = null;
				}
			});
		}
		
		if (this.endGameView != null) {
			this.endGameView.destroy();
			this.endGameView = null;
		}
	}
	
	private void createDeck() {
		this.deck = new CGDeck(CGMainActivity.getMainActivity().getConstant().getDeckAreaX(), CGMainActivity.getMainActivity().getConstant().getDeckAreaY());
	}
	
	private void createTable() {
		// Area
		Rectangle tableCardsArea = new Rectangle(CGMainActivity.getMainActivity().getConstant().getTableAreaX(), CGMainActivity.getMainActivity().getConstant().getTableAreaY(), 
				CGMainActivity.getMainActivity().getConstant().getTableAreaWidth(), 
				CGMainActivity.getMainActivity().getConstant().getTableAreaHeight(), 
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		
		this.table = new SPTable(tableCardsArea, this.deck);
	}
	
	protected boolean getIsGameOver() {
		boolean isGameOver = false;
		
		int playerTotalPoint = this.player.getCurrentMatchPoint().getTotalPoint();
		int opponentTotalPoint = this.opponent.getCurrentMatchPoint().getTotalPoint();
		
		// A tie keeps the game going: with a target of 11, totals of 11 and 11 continue, 12 and 11
		// end it.
		if (playerTotalPoint >= this.points || opponentTotalPoint >= this.points) {
			if (playerTotalPoint != opponentTotalPoint) {
				isGameOver = true;
			}
		}
		
		return isGameOver;
	}
	
	protected void createTimer() {
 		// Background
  		ITextureRegion backgroundTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.TIMER_ID);
 		// Placed at the timer area, scaled like the cards and drawn at table depth.
 		this.timerBackgroundSprite = new Sprite(CGMainActivity.getMainActivity().getConstant().getTimerAreaX(), 
 				CGMainActivity.getMainActivity().getConstant().getTimerAreaY(), backgroundTextureRegion, 
 				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
 		this.timerBackgroundSprite.setScale(CGMainActivity.getMainActivity().getConstant().getCardScale());
 		this.timerBackgroundSprite.setZIndex(CGConstant.TABLE_ZINDEX);
 		CGGameManager.getParentScene().attachChild(this.timerBackgroundSprite);
  	}
	
	protected void setupMatch() {
		if (this.getIsGameOver()) {
			this.displayEndGameView();
		}
		else {
			this.table.reset();
			this.player.reset();
			this.opponent.reset();

			// Dealer alternates every match and the choice is saved so a new game continues from
			// it.
			this.dealer = (this.dealer == this.player) ? this.opponent : this.player; 
			SPGameManager.getInstance().setIsPlayerDealer(this.dealer == this.player);
			
			// For any other match type, including null, nothing is started here.
			if (this.match instanceof SPSinglePlayerMatch) {
				this.startMatch();
				
			}
		}
	}
	
	// ---------------------------------------------
 	// ABSTRACT METHODS
 	// ---------------------------------------------
	
	public abstract void start();
	public abstract void abort();
	protected abstract void createPlayers();
	protected abstract void startMatch();
	protected abstract void displayEndGameView();
	
	// ---------------------------------------------
 	// OVERRIDE METHODS
 	// ---------------------------------------------
	
	@Override
	public void onHintChange(boolean isHintEnabled) {
		this.isHintEnabled = isHintEnabled;
	}
	
	@Override
	public void onChatChange(boolean isChatEnabled) {
		this.isChatEnabled = isChatEnabled;
	}

	@Override
	public void onEndMatchViewHidden(SPMatch match) {
		// The bottom bar is enabled again before the next match is set up or the end-game view
		// appears.
		SPMenuManager.getInstance().enableBottomBar();
		this.setupMatch();
	}

	@Override
	public void onHelperMenuHidden(CGHelperMenu helperMenu) {
		// Identity check: only the end-game view's hiding clears the field.
		if (helperMenu == this.endGameView) {
			this.endGameView = null;
		}
		
		SPMenuManager.getInstance().enableBottomBar();
		// The game is reported finished whenever any helper menu this game listens to is hidden,
		// not only the end-game view.
		this.fireOnGameFinished(this);
	}
}
