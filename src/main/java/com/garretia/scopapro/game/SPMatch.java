/*
 * Runs one match of two players over a shared deck and table, leaving the dealing and turn flow to
 * subclasses through start and manageMoves. The constructor registers the match as a listener on
 * both players and builds a turn indicator sprite in the parent scene. Player events then
 * re-enable or disable the bottom bar, record the last capturing player, and call manageMoves
 * again. displayEndMatchView scores both players once and shows the end view; when that view is
 * hidden the match listener is told. destroy undoes the registrations and removes the scene
 * entities on the update thread.
 */
package com.garretia.scopapro.game;

import android.util.Log;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.CGCardHolder;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.scopapro.R;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.garretia.scopapro.view.SPEndMatchView;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

public abstract class SPMatch implements SPPlayer.IPlayerListener, CGHelperMenu.IHelperMenuViewListener {
	
	// INTERFACE 
	
	public interface IMatchListener {
		public void onEndMatchViewHidden(SPMatch match);
	}
	
	protected IMatchListener listener;
	/**
	 * It checks for null because destroy clears the listener.
	 */
	protected synchronized void fireOnEndMatchViewHidden(SPMatch match) {
		if (listener != null) listener.onEndMatchViewHidden(match);
	}
	
	// STATE
	
	protected boolean isFinished;
	/**
	 * Becomes true only inside displayEndMatchView, once points and stats are saved.
	 */
	public boolean getIsFinished() { return isFinished; }
	
	// FIELDS

	protected SPTable table;
	protected SPPlayer dealer;
	protected SPPlayer player;
	protected SPPlayer opponent;
	/**
	 * Set only when a move reports a win, so it holds the last player who won a move.
	 */
	protected SPPlayer lastMoveWinner;
	protected CGDeck deck;
	
	// TURN PROPERTIES
	
	protected Sprite turnSprite;
	protected Text playerTurnText;
	protected Text opponentTurnText;
	
	// END MATCH VIEW
	
	protected SPEndMatchView endMatchView;
	
	// METHODS
	
	public abstract void manageMoves();
	public abstract void start();
	
	// CONSTRUCTOR
	
	public SPMatch(SPPlayer player, SPPlayer opponent, SPPlayer dealer, CGDeck deck, SPTable table, IMatchListener listener) {
		this.listener = listener;
		
		isFinished = false;
		
		this.deck = deck;
		this.table = table;
		
		this.player = player;
		// Both players must be non-null here; the match listens to their deal and move events.
		this.player.addListener(this);
		
		this.opponent = opponent;
		this.opponent.addListener(this);
		
		this.dealer = dealer;
		
		// The turn sprite is built and attached at construction, so showTurnLabel and
		// hideTurnLabel rely on it.
		createTurn();
	}
	
	// DESTROY
	
	public void destroy() {
		// 1 - remove objects
		listener = null;
		deck = null;
		table = null;
		dealer = null;
		
		// 2 - remove listener
		if(opponent != null) {
			opponent.removeListener(this);
			opponent = null;
		}
		
		if(player != null) {
			player.removeListener(this);
			player = null;
		}
		
		dealer = null;
		lastMoveWinner = null;
				
		// 3 - remove turn views
		if(turnSprite != null) {
			// Detach and dispose run later on the update thread. Each runnable reads its field
			// when it runs, then sets it to null.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {	
				@Override
				public void run() {
					turnSprite.detachSelf();
					turnSprite.dispose();
					turnSprite = null;
				}
			});	
		}
		
		if(playerTurnText != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {	
				@Override
				public void run() {
					playerTurnText.detachSelf();
					playerTurnText.dispose();
					playerTurnText = null;
				}
			});
		}
		
		if(opponentTurnText != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {	
				@Override
				public void run() {
					opponentTurnText.detachSelf();
					opponentTurnText.dispose();
					opponentTurnText = null;
				}
			});
		}
		
		// 4 - remove match end view
		if(endMatchView != null) {
			endMatchView.destroy();
			endMatchView = null;
		}
	}
	
	// METHODS
	
	protected boolean isTableEmpty() {
		// Returns false only when the deck and both hands are empty while the table still holds
		// cards. Example: deck 0, both hands 0, table 2 gives false; deck 4 gives true whatever
		// the table holds.
		if(deck.getCardsSize() == 0 && player.getCardsSize() == 0 && opponent.getCardsSize() == 0) {
			if(table.getCardsSize() > 0)
				return false;
		}
		return true;
	}
	
	protected void displayEndMatchView() {
		// 1 - game is over
		if(!isFinished) {
			// Each player's points are computed against the other player's taken cards.
			player.getCurrentMatchPoint().updateMatchPoints(player.getTakenCards(), player.getScopaCards(), opponent.getTakenCards());
			opponent.getCurrentMatchPoint().updateMatchPoints(opponent.getTakenCards(), opponent.getScopaCards(), player.getTakenCards());
			SPStatsManager.getInstance().saveMatchStats(player.getCurrentMatchPoint());
			isFinished = true;
		}
		
		// 2 - hide last move view
		player.hideLastMoveView();
		opponent.hideLastMoveView();
		
		// 3 - disable bottom bar
		SPMenuManager.getInstance().disableBottomBar();
		
		// 4 - load endMatchView
		Log.d("Card Games", "SPMatch:displayEndMatchView");
		Log.d("Card Games", "Player: " + player.getCurrentMatchPoint().description());
		Log.d("Card Games", "Opponent: " + opponent.getCurrentMatchPoint().description());		
		// A new view is built on each call, with this match as its listener, so hiding it reaches
		// onHelperMenuHidden.
		endMatchView = new SPEndMatchView(CGGameManager.getParentScene(), this);
		endMatchView.updateView(player, opponent);
		endMatchView.show();
	}
	
	// MANAGE TURN METHODS
	
	private void createTurn() {
		ITextureRegion tempTexture = CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.TURN_ID);
		// It starts at the turn-area point, the same point hideTurnLabel returns it to.
		this.turnSprite = new Sprite(CGMainActivity.getMainActivity().getConstant().getTurnAreaX(), CGMainActivity.getMainActivity().getConstant().getTurnAreaY(), tempTexture, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.turnSprite.setScale(CGMainActivity.getMainActivity().getConstant().getCardScale());
		this.turnSprite.setZIndex(CGConstant.TABLE_ZINDEX);
		CGGameManager.getParentScene().attachChild(this.turnSprite);	
		
		// Both labels sit at half the sprite's width and height, one over the other, and only one
		// is visible at a time.
		playerTurnText = new Text(this.turnSprite.getWidth() * .5f, this.turnSprite.getHeight() * .5f, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11), CGMainActivity.getMainActivity().getString(R.string.table_yourturn), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		playerTurnText.setColor(CGConstant.COLOR_YELLOW);
		turnSprite.attachChild(playerTurnText);
		
		opponentTurnText = new Text(this.turnSprite.getWidth() * .5f, this.turnSprite.getHeight() * .5f, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11), CGMainActivity.getMainActivity().getString(R.string.table_opponentturn), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		opponentTurnText.setColor(CGConstant.COLOR_YELLOW);
		// Hidden at first, so the player's label shows by default.
		opponentTurnText.setVisible(false);
		turnSprite.attachChild(opponentTurnText);
	}
	
	protected void showTurnLabel(boolean isPlayerTurn) {
		if(isPlayerTurn) {
			playerTurnText.setVisible(true);
			opponentTurnText.setVisible(false);
		}
		else {
			playerTurnText.setVisible(false);
			opponentTurnText.setVisible(true);
		}
		
		// Any running move is cleared first, so the new move starts from the sprite's current
		// position even in mid-animation.
		this.turnSprite.clearEntityModifiers();
		float xStart = this.turnSprite.getX();
		float yStart = this.turnSprite.getY();
		
		float xEnd = CGMainActivity.getMainActivity().getConstant().getTurnAreaX();
		// The target uses the timer-area Y with the turn-area X.
		float yEnd = CGMainActivity.getMainActivity().getConstant().getTimerAreaY();
		
		MoveModifier moveModifier = new MoveModifier(CGConstant.TABLE_TURNTIME, xStart, yStart, xEnd, yEnd);
		this.turnSprite.registerEntityModifier(moveModifier);
	}
	
	protected void hideTurnLabel() {
		// move turnSprite back to its starting position
		this.turnSprite.clearEntityModifiers();
		float xStart = this.turnSprite.getX();
		float yStart = this.turnSprite.getY();
		
		float xEnd = CGMainActivity.getMainActivity().getConstant().getTurnAreaX();
		float yEnd = CGMainActivity.getMainActivity().getConstant().getTurnAreaY();
		
		MoveModifier moveModifier = new MoveModifier(CGConstant.TABLE_TURNTIME, xStart, yStart, xEnd, yEnd);
		this.turnSprite.registerEntityModifier(moveModifier);
	}
	
	// IPLAYERLISTENER
	
	@Override
	public void onCardHolderFinishTakeCardsFromDeckAndWait(CGCardHolder cardHolder) {}
	
	@Override
	public void onCardHolderFinishTakeCardsFromDeck(CGCardHolder cardHolder) {}

	@Override
	public void onPlayerFinishDealCards(SPPlayer player) {
		// manage player move
		manageMoves();
	}

	@Override
	public void onPlayerStartMove(SPPlayer player) {
		SPMenuManager.getInstance().disableBottomBar();
	}

	@Override
	public void onPlayerFinishMove(SPPlayer player, boolean isWinner) {
		SPMenuManager.getInstance().enableBottomBar();
		// A losing move leaves lastMoveWinner unchanged.
		if(isWinner) lastMoveWinner = player;
		manageMoves();
	}
	
	@Override
	public void onPlayerFinishMoveAndWait(SPPlayer player, boolean isWinner) {
		SPMenuManager.getInstance().enableBottomBar();
		// Same as onPlayerFinishMove, except the next move is not started here.
		if(isWinner) lastMoveWinner = player;
	}

	// IHELPERMENUVIEWLISTENER
	
	@Override
	public void onHelperMenuHidden(CGHelperMenu helperMenu) {
		// The reference is cleared only when the hidden menu is this match's end view; the match
		// listener is told in every case.
		if (helperMenu == endMatchView) {
			endMatchView = null;
		}
		fireOnEndMatchViewHidden(this);
	}
}
