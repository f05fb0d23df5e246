/*
 * Singleton menu controller for the Scopa screens: init() creates the bottom bar and registers for
 * network game events, and the left and right menus are built on first show and reused afterwards.
 * It closes the right menu after a level or rules change, the left menu on a new game, a network
 * game start or a player leave, and any modal when an invitation arrives.
 */
package com.garretia.scopapro.manager;

import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.menu.left.CGPlayMenu;
import com.garretia.cardgames.menu.right.CGLevelMenu;
import com.garretia.scopapro.menu.SPBottomBar;
import com.garretia.scopapro.menu.SPMenuLeft;
import com.garretia.scopapro.menu.SPMenuRight;
import com.garretia.scopapro.menu.right.SPRulesMenu;

public class SPMenuManager extends CGMenuManager implements CGLevelMenu.ILevelMenuListener, SPRulesMenu.IRulesMenuListener, CGPlayMenu.IPlayMenuListener, CGNetworkManager.INetworkManagerGameListener {
	private static SPMenuManager instance = null;

	public static SPMenuManager getInstance() {
		if (instance == null) {
			instance = new SPMenuManager();
		}
		return instance;
	}

	public void init(CGHelperScene screen) {
		// init
		super.init(screen);

		// bottombar
		bottomBar = new SPBottomBar(getParentScene());

		// add listener network
		CGNetworkManager.getInstance().addGameListener(this);
	}
	/**
	 * menuLeft is created once with this manager as its listener, then the base class shows it.
	 */
	public void showMenuLeft() {
		// create if needed
		if (menuLeft == null) {
			menuLeft = new SPMenuLeft(getParentScene(), this);
		}

		// show
		super.showMenuLeft();
	}
	public void showMenuRight() {
		// create if needed
		if (menuRight == null) {
			menuRight = new SPMenuRight(getParentScene(), this);
		}

		// show
		super.showMenuRight();
	}

	// ILevelMenuListener
	public void onLevelChange(int level) {
		hideMenuRight();
	}

	// IRulesMenuListener
	public void onHintChange(boolean isHintEnabled) {
	}
	public void onRulesChange(int point, int rules) {
		hideMenuRight();
	}

	// IPlayMenuListener
	public void onNewGame() {
		hideMenuLeft();
	}

	// network listeners
	public void onRoomSettedUp() {
		// NOT USED
	}
	public void onNetworkGameStart() {
		hideMenuLeft();
	}
	public void onNetworkGameError() {
		// NOT USED
	}
	public void onNetworkPlayerLeave() {
		hideMenuLeft();
	}
	public void onNetworkOpponentLeave() {
		// NOT USED
	}
	/**
	 * Clears any open modal when an invitation arrives; SPGameManager shows the invite dialog for
	 * the same event.
	 */
	public void onInvitationReceived(String playerName) {
		hideModal();
	}
}
