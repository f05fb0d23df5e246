/*
 * Single shared coordinator for Scopa matches: it owns the current SPGame, switches between a
 * single-player game and a networked SPMultiPlayerGame, and carries the settings (points, level,
 * hints, chat, rules bitmask, dealer flag) into each new game. Game callbacks, rules-menu changes,
 * network events and dialog button presses all lead back into it. Between games it preloads an
 * interstitial ad, and the next game starts once that ad is dismissed or found not ready. Before a
 * multiplayer game replaces a single-player one, the single-player state is saved so setup() can
 * restore it later. init() must run first so the defaults exist and the network listeners are
 * registered.
 */
package com.garretia.scopapro.manager;

import android.util.Log;

import com.garretia.advmanager.AdvManager;
import com.garretia.advmanager.model.Slot;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.network.CGContinueEntity;
import com.garretia.cardgames.game.network.CGNetworkMessage;
import com.garretia.cardgames.game.network.CGNetworkPlayerSerializable;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.scopapro.R;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPSinglePlayerGame;
import com.garretia.scopapro.game.multiplayer.SPMultiPlayerGame;
import com.garretia.scopapro.game.serializable.SPGameSerializable;
import com.garretia.scopapro.menu.right.SPRulesMenu;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Implements the game, alert, rules-menu and network listener interfaces itself, so each of those
 * sources calls back into this one instance.
 */
public class SPGameManager extends CGGameManager implements SPGame.IGameListener, CGHelperAlert.IHelperAlertListener, SPRulesMenu.IRulesMenuListener, CGNetworkManager.INetworkManagerGameListener, CGNetworkManager.INetworkManagerMessageListener {
	/**
	 * Created on the first getInstance() call; every caller shares this one manager and its
	 * current game.
	 */
	private static SPGameManager instance = null;
	/**
	 * Current match; the start and resume methods destroy it and assign its replacement right
	 * away, so it is null only before the first start.
	 */
	private SPGame game = null;
	public SPGame getGame() {
		return game;
	}

	/**
	 * Bitmask of GameRules values passed to each new game; 0 means no optional rule. It is reset
	 * to 0 in init and at every multiplayer start.
	 */
	private int rules;
	public int getRules() {
		return rules;
	}

	// dialogs
	private CGHelperAlert opponentInvite = null;
	private CGHelperAlert resumeAlert = null;
	private CGHelperAlert playersContinue = null;
	private CGHelperAlert opponentLeaveAlert = null;
	private CGHelperAlert playerTimeoutAlert = null;
	private CGHelperAlert errorAlert = null;

	// multiplayer
	private boolean isPlayerReady;
	private boolean isOpponentReady;

	/**
	 * Values are distinct powers of two, so rules combine with bitwise OR into the rules field,
	 * e.g. RE_BELLO|NAPOLA = 2|4 = 6.
	 */
	public static enum GameRules {
		NO_RULES(0),
		RE_BELLO(2),
		NAPOLA(4),
		SCOPA_ASSI(8);

		public int value;
		private GameRules(int value) {
			this.value = value;
		}
	}

	/**
	 * Protected, so instances come from getInstance() or a subclass.
	 */
	protected SPGameManager() {

	}

	/**
	 * Not synchronized; the first call creates the instance.
	 */
	public static SPGameManager getInstance() {
		if (instance == null) {
			instance = new SPGameManager();
		}
		return instance;
	}

	/**
	 * Defaults for the first game: 11 points, the highest level from stats, hints on except at
	 * level 4, chat on, no rules, isPlayerDealer true. Network callbacks reach this manager only
	 * after the listeners are added here.
	 */
	public void init(CGHelperScene scene) {
		// init
		super.init(scene);

		// set default game values
		points = 11;
		level = SPStatsManager.getInstance().getMaxLevel();
		isHintEnabled = true;
		if (level == 4) {
			isHintEnabled = false;
		}
		isChatEnabled = true;
		rules = 0;
		isPlayerDealer = true;

		// network listener
		CGNetworkManager.getInstance().addGameListener(this);
		CGNetworkManager.getInstance().addMessageListener(this);
	}

	public boolean getIsMultiPlayerGame() {
		return game != null && game instanceof SPMultiPlayerGame;
	}

	/**
	 * True when every bit of rule is set in rules: with rules = 6, getIsRuleEnabled(4) gives 6&4 =
	 * 4, true, while getIsRuleEnabled(8) gives 0, false. Passing 0 always returns true.
	 */
	public boolean getIsRuleEnabled(int rule) {
		return (rules & rule) == rule;
	}

	/**
	 * onStop and the back key both persist an in-progress single-player game; a multiplayer game
	 * is not written.
	 */
	public void onStop() {
		saveSinglePlayerGame();
	}

	public void onBackKeyPressed() {
		saveSinglePlayerGame();
	}

	/**
	 * Runs after init and again when the resume alert is confirmed: it restores the saved
	 * single-player game if one loads, otherwise starts a fresh one, then offers any pending
	 * invitation in a dialog whose accept button opens the inbox.
	 */
	public void setup() {
		// resume game
		SPGameSerializable gameSerializable = SPSaveManager.getInstance().loadGame();
		if (gameSerializable != null) {
			resumeSinglePlayerGame(gameSerializable);
		} else {
			startSinglePlayerGame();
		}
		// check invites
		if (CGNetworkManager.getInstance().getInvitationNumber() > 0) {
			opponentInvite = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerinvite), CGNetworkManager.getInstance().getInvitationPlayerName()), CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerinvitedeny), CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerinviteaccept), getParentScene(), this);
			opponentInvite.show();
		}
	}

	/**
	 * Only a single-player game is saved; with no game or a multiplayer game nothing is written,
	 * so the earlier save stays.
	 */
	private void saveSinglePlayerGame() {
		if (game != null && game instanceof SPSinglePlayerGame) {
			Log.d("Card Games", "SPGameManager:saveSinglePlayerGame");
			SPSaveManager.getInstance().saveGame(((SPSinglePlayerGame) game).getSerializableGame());
		}
	}

	/**
	 * Refreshes the level from stats when they say it must change, and disables hints if that
	 * level is 4.
	 */
	public void startSinglePlayerGame() {
		// reset current game
		SPSceneManager.setIsGameCompleted(false);

		if (SPStatsManager.getInstance().getLevelMustBeUpdated(level)) {
			level = SPStatsManager.getInstance().getNewLevelValue(level);
		}
		if (level == 4) {
			isHintEnabled = false;
		}

		// start game
		if (game != null) {
			// The previous game is destroyed before the new one is built, whatever its kind.
			game.destroy();
			game = null;
		}

		// Flipped on every new game, so consecutive new games alternate the dealer flag; init sets
		// it true, so the first fresh game gets false.
		isPlayerDealer = !isPlayerDealer;

		game = new SPSinglePlayerGame(this, points, level, isHintEnabled, isChatEnabled, rules);
		Log.d("Card Games", "SPGameManager:startSinglePlayerGame");
		game.start();
	}
	/**
	 * Replaces any current game with one rebuilt from the saved data and copies its settings back
	 * into the manager so later new games keep them. Coming from a multiplayer game, the banner
	 * switches to the offline slot on the UI thread.
	 */
	public void resumeSinglePlayerGame(SPGameSerializable gameSerializable) {
		// reset banner if needed
		if (game != null && game instanceof SPMultiPlayerGame) {
			CGMainActivity.getMainActivity().runOnUiThread(new Runnable() {
				public void run() {
					CGMainActivity.getMainActivity().hideBanner();
					CGMainActivity.getMainActivity().displayBanner(Slot.SlotType.BANNER_OFFLINE);
				}
			});
		}

		// check game
		if (game != null) {
			game.destroy();
			game = null;
		}

		// resume game
		game = new SPSinglePlayerGame(gameSerializable, this);

		// update params
		points = game.getPoints();
		level = game.getLevel();
		isHintEnabled = game.getIsHintEnabled();
		isChatEnabled = game.getIsChatEnabled();
		rules = game.getRules();
		// The dealer flag comes from the saved game; if that game is already finished,
		// startSinglePlayerGame flips it, so the next game gets the opposite dealer.
		isPlayerDealer = game.getDealer() == game.getPlayer();

		// resume game
		if (game.getIsFinished()) {
			// A finished saved game is not resumed; a new one starts instead.
			startSinglePlayerGame();
		} else {
			Log.d("Card Games", "SPGameManager:resumeSinglePlayerGame");
			((SPSinglePlayerGame)game).resume(gameSerializable.getMatch());
		}
	}
	/**
	 * Aborts only a single-player game; each caller then calls startSinglePlayerGame, which
	 * destroys it.
	 */
	public void abandonSinglePlayerGame() {
		if (game != null && game instanceof SPSinglePlayerGame) {
			game.abort();
		}
	}

	/**
	 * Saves the single-player game before destroying it so setup() can restore it after the
	 * multiplayer session. Multiplayer always starts from 11 points and no rules, while level,
	 * hints and chat carry over.
	 */
	public void startMultiPlayerGame() {
		// save single player
		saveSinglePlayerGame();

		// reset banner if needed
		if (game != null && game instanceof SPSinglePlayerGame) {
			CGMainActivity.getMainActivity().runOnUiThread(new Runnable() {
				public void run() {
					CGMainActivity.getMainActivity().hideBanner();
					CGMainActivity.getMainActivity().displayBanner(Slot.SlotType.BANNER_ONLINE);
				}
			});
		}

		// start network game
		if (game != null) {
			game.destroy();
			game = null;
		}

		// set default game values
		points = 11;
		rules = 0;

		game = new SPMultiPlayerGame(this, points, level, isHintEnabled, isChatEnabled, rules);
		Log.d("Card Games", "SPGameManager:startMultiPlayerGame");
		game.start();
	}
	/**
	 * Aborts an unfinished multiplayer game, shows a timeout alert with the point target and ends
	 * the network session; confirming leads to the resume alert and then setup().
	 */
	public void timeoutMultiPlayerGame() {
		if (game != null && !game.getIsFinished() && game instanceof SPMultiPlayerGame) {
			game.abort();
			playerTimeoutAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayertimeout), points), null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
			playerTimeoutAlert.show();
			CGNetworkManager.getInstance().endGame();
		}
	}

	/**
	 * Runs between multiplayer games: clears both ready flags and asks the player to continue; OK
	 * enters the ready handshake, cancel ends the session.
	 */
	private void prepareMultiplayerGame() {
		// reset current game
		SPSceneManager.setIsGameCompleted(false);

		// ready
		isPlayerReady = false;
		isOpponentReady = false;
		playersContinue = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayercontinue), CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton), CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
		playersContinue.show();
	}

	// game listener
	public void onEndGameViewDisplayed(final SPGame game) {
		if (this.game instanceof SPSinglePlayerGame) {
			CGMainActivity.getMainActivity().runOnUiThread(new Runnable() {
				public void run() {
					moPubInterstitial = AdvManager.getInstance().loadInterstitial(CGMainActivity.getMainActivity(), Slot.SlotType.INTERSTITIAL_OFFLINE, new MoPubInterstitial.InterstitialAdListener() {
						public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						}
						public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
						}
						public void onInterstitialShown(MoPubInterstitial interstitial) {
						}
						public void onInterstitialDismissed(MoPubInterstitial interstitial) {
							if (moPubInterstitial != null) {
								moPubInterstitial.destroy();
								moPubInterstitial = null;
							}
							startSinglePlayerGame();
						}
						public void onInterstitialClicked(MoPubInterstitial interstitial) {
						}
					});
				}
			});
		} else if (this.game instanceof SPMultiPlayerGame) {
			CGMainActivity.getMainActivity().runOnUiThread(new Runnable() {
				public void run() {
					moPubInterstitial = AdvManager.getInstance().loadInterstitial(CGMainActivity.getMainActivity(), Slot.SlotType.INTERSTITIAL_ONLINE, new MoPubInterstitial.InterstitialAdListener() {
						public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						}
						public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
						}
						public void onInterstitialShown(MoPubInterstitial interstitial) {
						}
						public void onInterstitialDismissed(MoPubInterstitial interstitial) {
							if (moPubInterstitial != null) {
								moPubInterstitial.destroy();
								moPubInterstitial = null;
							}
							prepareMultiplayerGame();
						}
						public void onInterstitialClicked(MoPubInterstitial interstitial) {
						}
					});
				}
			});
		}
	}
	/**
	 * If the preloaded ad is ready it is shown, and the next game waits for its dismissal
	 * callback; otherwise any ad is destroyed and the next game or continue prompt follows at
	 * once.
	 */
	public void onGameFinished(SPGame game) {
		// display ad
		if (moPubInterstitial != null && moPubInterstitial.isReady()) {
			SPSceneManager.setIsGameCompleted(true);
			moPubInterstitial.show();
		} else {
			if (moPubInterstitial != null) {
				moPubInterstitial.destroy();
				moPubInterstitial = null;
			}
			if (game instanceof SPSinglePlayerGame) {
				startSinglePlayerGame();
			} else if (this.game instanceof SPMultiPlayerGame) {
				prepareMultiplayerGame();
			}
		}
	}

	// IRulesMenuListener
	@Override
	public void onLevelChange(int level) {
		super.onLevelChange(level);
		abandonSinglePlayerGame();
		startSinglePlayerGame();
	}
	/**
	 * New points and rules take effect only in a new game, so the current single-player game is
	 * abandoned and restarted; a menu change drops an in-progress game.
	 */
	public void onRulesChange(int points, int rules) {
		this.points = points;
		this.rules = rules;
		abandonSinglePlayerGame();
		startSinglePlayerGame();
	}
	@Override
	public void onNewGame() {
		abandonSinglePlayerGame();
		startSinglePlayerGame();
	}

	// network listeners
	public void onRoomSettedUp() {
		startMultiPlayerGame();
	}
	/**
	 * Clears the ready flags; only the server opens with USER_INFO, and nothing is sent here on
	 * the client side.
	 */
	public void onNetworkGameStart() {
		isPlayerReady = false;
		isOpponentReady = false;
		// the server sends its player info first
		Log.d("Card Games", "Server: " + CGNetworkManager.getInstance().isServer());
		if (CGNetworkManager.getInstance().isServer()) {
			CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.USER_INFO, new CGNetworkPlayerSerializable(CGNetworkManager.getInstance().getPlayerName(), getLevel(), false));
			CGNetworkManager.getInstance().sendMessage(message);
		}
	}
	/**
	 * In both the unfinished and the finished case the multiplayer game is left, an error alert is
	 * shown and the session ends; closing that alert leads to the resume alert.
	 */
	public void onNetworkGameError() {
		if (game != null && !game.getIsFinished() && game instanceof SPMultiPlayerGame) {
			((SPMultiPlayerGame)game).leave();
			errorAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayererror), CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, getParentScene(), this);
			errorAlert.show();
			CGNetworkManager.getInstance().endGame();
		} else if (game != null && game.getIsFinished() && game instanceof SPMultiPlayerGame) {
			((SPMultiPlayerGame)game).leave();
			errorAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayererror), CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, getParentScene(), this);
			errorAlert.show();
			CGNetworkManager.getInstance().endGame();
		}
	}
	/**
	 * Shows no resume alert of its own while a timeout or error alert is pending, because
	 * dismissing those already leads to the resume alert.
	 */
	public void onNetworkPlayerLeave() {
		if (game != null && !game.getIsFinished() && game instanceof SPMultiPlayerGame) {
			if (playerTimeoutAlert == null && errorAlert == null) {
				game.abort();
				resumeAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerresume), null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
				resumeAlert.show();
			}
		}
	}
	/**
	 * The text depends on whether play had begun: the abandon message includes the point target,
	 * the other says the opponent left before the start.
	 */
	public void onNetworkOpponentLeave() {
		if (game != null && !game.getIsFinished() && game instanceof SPMultiPlayerGame) {
			((SPMultiPlayerGame)game).leave();
			String message;
			if (((SPMultiPlayerGame)game).getIsGameStarted()) {
				message = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiopponentabandon), points);
			} else {
				message = CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiopponentleave);
			}
			opponentLeaveAlert = new CGHelperAlert(message, null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
			opponentLeaveAlert.show();
		}
	}
	/**
	 * Invitations are offered only while no multiplayer game is current.
	 */
	public void onInvitationReceived(String playerName) {
		if (!getIsMultiPlayerGame()) {
				opponentInvite = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerinvite), playerName), CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerinvitedeny), CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerinviteaccept), getParentScene(), this);
				opponentInvite.show();
		}
	}
	/**
	 * Handles the opponent's CONTINUE. Trace: the server confirms first and sends CONTINUE; the
	 * client receives it (opponent ready, player not), then confirms, sees isOpponentReady and
	 * sends CONTINUE back; the server receives that with isPlayerReady true and sends USER_INFO.
	 * USER_INFO itself takes no action here.
	 */
	public void onNetworkMessageReceived(CGNetworkMessage message, String playerID) {
		CGNetworkMessage.MessageType type = message.getType();
		switch (type) {
		// continue
		case CONTINUE:
			// set opponent as ready
			isOpponentReady = true;
			// check if game can resume
			if (isPlayerReady) {
				// reset booleans
				isPlayerReady = false;
				isOpponentReady = false;
				// exchange players data and exit
				if (CGNetworkManager.getInstance().isServer()) {
					// message
					CGNetworkMessage newMessage = new CGNetworkMessage(CGNetworkMessage.MessageType.USER_INFO, new CGNetworkPlayerSerializable(CGNetworkManager.getInstance().getPlayerName(), getLevel(), false));
					CGNetworkManager.getInstance().sendMessage(newMessage);
				} else {
					// message
					CGNetworkMessage newMessage = new CGNetworkMessage(CGNetworkMessage.MessageType.CONTINUE, new CGContinueEntity(true));
					CGNetworkManager.getInstance().sendMessage(newMessage);
				}
			}
			break;
		// synchro
		case USER_INFO:
			break;
		default:
			break;
		}
	}

	// IHelperAlertListener
	public void onHelperAlertCancelClick(CGHelperAlert helperAlert) {
		if (helperAlert == playersContinue) {
			// hide playersContinue
			playersContinue = null;

			// resume
			CGNetworkManager.getInstance().endGame();
			resumeAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerresume), null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
			resumeAlert.show();
		} else if (helperAlert == errorAlert) {
			// hide error alert
			errorAlert = null;
			// resume
			resumeAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerresume), null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
			resumeAlert.show();
		}
	}
	/**
	 * OK on the resume alert reloads through setup(); the timeout and opponent-leave alerts chain
	 * into the resume alert; accepting the invite opens the inbox.
	 */
	public void onHelperAlertButtonClick(CGHelperAlert helperAlert) {
		if (helperAlert == resumeAlert) {
			// hide resume alert
			resumeAlert = null;
			// restart
			setup();
		} else if (helperAlert == playerTimeoutAlert) {
			// hide timeout alert
			playerTimeoutAlert = null;
			// resume
			resumeAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerresume), null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
			resumeAlert.show();
		} else if (helperAlert == opponentLeaveAlert) {
			// hide leave alert
			opponentLeaveAlert = null;
			// resume
			resumeAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerresume), null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), getParentScene(), this);
			resumeAlert.show();
		} else if (helperAlert == playersContinue) {
			// hide playersContinue
			playersContinue = null;
			// start
			startMultiPlayerGame();
			// set player as ready
			isPlayerReady = true;
			// check if other is ready
			if (isOpponentReady) {
				// reset booleans
				isPlayerReady = false;
				isOpponentReady = false;
				// exchange players data and exit
				if (CGNetworkManager.getInstance().isServer()) {
					// message
					CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.USER_INFO, new CGNetworkPlayerSerializable(CGNetworkManager.getInstance().getPlayerName(), getLevel(), false));
					CGNetworkManager.getInstance().sendMessage(message);
				} else {
					// message
					CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.CONTINUE, new CGContinueEntity(true));
					CGNetworkManager.getInstance().sendMessage(message);
				}
			} else {
				// message
				CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.CONTINUE, new CGContinueEntity(true));
				// Opponent not yet confirmed: announce readiness and wait for its CONTINUE in
				// onNetworkMessageReceived.
				CGNetworkManager.getInstance().sendMessage(message);
			}
		} else if (helperAlert == opponentInvite) {
			opponentInvite = null;
			CGNetworkManager.getInstance().showInbox();
		}
	}
}
