/*
 * Provides the abstract play panel of the left menu: a two-by-two grid of buttons, sign-in
 * handling through CGNetworkManager, and two confirmation alerts. The constructor builds the
 * buttons, attaches the panel to its parent and subscribes to sign-in events. afterLoginAction
 * holds one pending UL_ code. On a successful sign-in the subclass's updateButtons runs first,
 * then that action is performed and the code is reset. Confirming the single-player alert notifies
 * IPlayMenuListener observers through onNewGame, while confirming the multiplayer alert ends the
 * network game.
 */
package com.garretia.cardgames.menu.left;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.texture.MenuLeftTexture;

import java.util.ArrayList;

import org.andengine.entity.Entity;

public abstract class CGPlayMenu extends Entity implements CGHelperButton.IHelperButtonListener, CGNetworkManager.INetworkManagerSignListener, CGHelperAlert.IHelperAlertListener {

	////////////////////////////////////////////////////////////////////////////
	// LISTENER DEFINITION
	////////////////////////////////////////////////////////////////////////////

	public interface IPlayMenuListener {
		/**
		 * Called through fireOnNewGame, once per registered listener in registration order.
		 */
		public void onNewGame();
	}

	////////////////////////////////////////////////////////////////////////////
	// DATA MEMBERS
	////////////////////////////////////////////////////////////////////////////

	protected static final int UL_NOTHING = 10000;
	protected static final int UL_LEADERBOARD = 10001;
	protected static final int UL_ACHIEVEMENTS = 10002;
	protected static final int UL_MATCH = 10003;

	protected CGHelperButton singlePlayerButton;
	protected CGHelperButton multiplayerButton;
	protected CGHelperButton leaderboardsButton;
	protected CGHelperButton achievementsButton;

	protected CGHelperAlert singleplayerAlert;
	protected CGHelperAlert multiplayerAlert;

	/**
	 * Holds one UL_ code. It is reset to UL_NOTHING after a successful sign-in, on sign-out and in
	 * destroy.
	 */
	protected int afterLoginAction;

	/**
	 * Guarded by this object's monitor, since add, remove and fire are all synchronized.
	 */
	private ArrayList<IPlayMenuListener> listeners = new ArrayList<CGPlayMenu.IPlayMenuListener>();

	////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////

	protected CGPlayMenu(Entity parent, float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);

		// Starts with no pending action, so an early sign-in callback does nothing beyond
		// updateButtons.
		this.afterLoginAction = UL_NOTHING;

		// Buttons are built before the panel subscribes to sign-in events, so the fields are set
		// before any sign-in callback can reach this menu.
		createButtons();

		parent.attachChild(this);

		CGNetworkManager.getInstance().addSignListener(this);
	}

	/**
	 * A listener that is already registered is ignored, so each one is notified at most once per
	 * event.
	 */
	public synchronized void addListener(IPlayMenuListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	/**
	 * Removing a listener that is not registered changes nothing.
	 */
	public synchronized void removeListener(IPlayMenuListener listener) {
		if (this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * The lock is held while the listeners run, so add or remove calls from another thread wait
	 * until every onNewGame call has returned.
	 */
	protected synchronized void fireOnNewGame() {
		for (int i = 0; i < listeners.size(); i++) {
			IPlayMenuListener listener = listeners.get(i);

			listener.onNewGame();
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// DESTROY
	////////////////////////////////////////////////////////////////////////////

	public void destroy() {
		// The pending action is cleared and the panel unsubscribed before teardown, so no later
		// sign-in callback acts on a menu that is being destroyed.
		this.afterLoginAction = UL_NOTHING;

		CGNetworkManager.getInstance().removeSignListener(this);

		if (singlePlayerButton != null) {
			singlePlayerButton.destroy();
			singlePlayerButton = null;
		}

		if (multiplayerButton != null) {
			multiplayerButton.destroy();
			multiplayerButton = null;
		}

		if (leaderboardsButton != null) {
			leaderboardsButton.destroy();
			leaderboardsButton = null;
		}

		if (achievementsButton != null) {
			achievementsButton.destroy();
			achievementsButton = null;
		}

		if (singleplayerAlert != null) {
			singleplayerAlert.destroy();
			singleplayerAlert = null;
		}

		if (multiplayerAlert != null) {
			multiplayerAlert.destroy();
			multiplayerAlert = null;
		}

		// Removal from the scene graph runs on the engine's update thread, after all the buttons
		// and alerts above have been destroyed.
		CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				detachChildren();
				detachSelf();
				dispose();
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////
	// CREATION
	////////////////////////////////////////////////////////////////////////////

	private void createButtons() {
		// The grid has columns at 30% and 70% of the width and rows at 70% and 30% of the height;
		// for example, a 400×300 panel puts this button at (120, 210) and achievements at (280,
		// 90).
		singlePlayerButton = new CGHelperButton(mWidth * 0.3f,
				mHeight * 0.7f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.NEWGAME_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.NEWGAME_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.NEWGAME_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_singleplayerbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_singleplayerbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_singleplayerbutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(singlePlayerButton);

		// This is the only button that passes a distinct second texture region, the SELECTED
		// variant.
		multiplayerButton = new CGHelperButton(mWidth * 0.7f,
				mHeight * 0.7f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.NEWMULTIGAMEBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.NEWMULTIGAMEBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.NEWMULTIGAMEBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_multiplayerbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_multiplayerbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_multiplayerbutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(multiplayerButton);

		leaderboardsButton = new CGHelperButton(mWidth * 0.3f,
				mHeight * 0.3f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GAMECENTERLEADERBOARDS_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GAMECENTERLEADERBOARDS_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GAMECENTERLEADERBOARDS_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_leaderboardsbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_leaderboardsbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_leaderboardsbutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(leaderboardsButton);

		achievementsButton = new CGHelperButton(mWidth * 0.7f,
				mHeight * 0.3f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GAMECENTERACHIEVEMENTS_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GAMECENTERACHIEVEMENTS_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GAMECENTERACHIEVEMENTS_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_achievementsbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_achievementsbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_play_achievementsbutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(achievementsButton);
	}

	////////////////////////////////////////////////////////////////////////////
	// UPDATE
	////////////////////////////////////////////////////////////////////////////

	protected abstract void updateButtons();

	/**
	 * Returns false for every button and state.
	 */
	@Override
	public boolean onHelperButtonTouch(CGHelperButton button, CGHelperButton.ButtonState state) {
		return false;
	}

	@Override
	public void onSignInSucceeded() {
		// The buttons are refreshed before the pending action runs, whichever action it is.
		updateButtons();

		// For example, with UL_MATCH pending, a successful sign-in starts a quick game and
		// afterLoginAction then returns to UL_NOTHING. An unknown code is handled like UL_NOTHING.
		switch (afterLoginAction) {
		case UL_LEADERBOARD:
			CGNetworkManager.getInstance().showLeaderboard();
			break;

		case UL_ACHIEVEMENTS:
			CGNetworkManager.getInstance().showAchievements();
			break;

		case UL_MATCH:
			CGNetworkManager.getInstance().startQuickGame();
			break;

		case UL_NOTHING:
		default:
			break;
		}

		afterLoginAction = UL_NOTHING;
	}

	@Override
	public void onSignOutSucceeded() {
		// A sign-out drops any pending action, so it cannot run after a later sign-in.
		afterLoginAction = UL_NOTHING;
	}
	
	@Override
	public void onPlayerPhotoLoaded() {
		
	}
	
	@Override
	public void onInvitationChange(int value) {
		
	}

	@Override
	public void onHelperAlertCancelClick(CGHelperAlert helperAlert) {
		// Alerts are matched by reference, and the matching field is cleared; an alert that
		// matches neither field is ignored.
		if (helperAlert == singleplayerAlert) {
			singleplayerAlert = null;
		}
		else if (helperAlert == multiplayerAlert) {
			multiplayerAlert = null;
		}
	}

	@Override
	public void onHelperAlertButtonClick(CGHelperAlert helperAlert) {
		if (helperAlert == singleplayerAlert) {
			// The field is cleared before listeners are notified, so they see no open
			// single-player alert.
			singleplayerAlert = null;
			
			fireOnNewGame();
		}
		else if (helperAlert == multiplayerAlert) {
			multiplayerAlert = null;
			
			// Confirming the multiplayer alert ends the current network game through the manager
			// instead of starting a new one.
			CGNetworkManager.getInstance().endGame();
		}
	}

}
