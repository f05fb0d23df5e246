/*
 * Runs an online two-player game: it listens for network messages, walks both devices through a
 * ready handshake before each match, and records online stats when the game ends, is aborted or is
 * left. The handshake starts with USER_INFO, which the client answers with its own. Then comes the
 * players alert, then READY_MATCH from each side. Once both ready flags are set, the server calls
 * startMatch, whose match shuffles and sends DECK, and the client starts its own match when DECK
 * arrives. isGameStarted and isFinished together let abort, leave and displayEndGameView save a
 * result at most once per game.
 */
package com.garretia.scopapro.game.multiplayer;

import android.util.Log;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.network.CGNetworkDeckSerializable;
import com.garretia.cardgames.game.network.CGNetworkMessage;
import com.garretia.cardgames.game.network.CGNetworkPlayerSerializable;
import com.garretia.cardgames.game.network.CGReadyMatchEntity;
import com.garretia.cardgames.helper.CGAnalyticsHelper;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.scopapro.R;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPMatch;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.garretia.scopapro.view.SPEndGameView;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

public class SPMultiPlayerGame extends SPGame implements CGNetworkManager.INetworkManagerMessageListener, CGHelperAlert.IHelperAlertListener {
	/**
	 * Countdown number shown over the timer icon once ten or fewer seconds remain; it is built in
	 * createTimer and disposed on the update thread in destroy.
	 */
	private Text timerLabel;
	
	/**
	 * waitingAlert shows while this device waits for the other one; playersAlert is the
	 * name-and-level confirmation whose OK and Cancel buttons call back into this class.
	 */
	private CGHelperAlert waitingAlert, playersAlert;
	
	/**
	 * The two ready flags are set independently, by the local OK or end-of-match callback and by
	 * an incoming READY_MATCH; startMatch clears both, so every match needs a fresh handshake.
	 */
	private boolean isGameStarted, isPlayerReadyForMatch, isOpponentReadyForMatch;
	
	public boolean getIsGameStarted() {
		return isGameStarted;
	}
	
	public SPMultiPlayerGame(IGameListener listener, int aPoints, int aLevel, boolean aIsHintEnabled, boolean aIsChatEnabled, int aRules) {
		super(listener, aPoints, aLevel, aIsHintEnabled, aIsChatEnabled, aRules);
		
		// Removed again in destroy, after which this game gets no more messages.
		CGNetworkManager.getInstance().addMessageListener(this);
		
		isGameStarted = false;
		isPlayerReadyForMatch = false;
		isOpponentReadyForMatch = false;
	}

	@Override
	public void start() {
		Log.d("Card Games", "SPMultiPlayerGame:start");
		
		CGAnalyticsHelper.sendView("game/start/online");
		
		SPStatsManager.getInstance().startTimer();
		
		// Shown until the first USER_INFO, DECK or READY_MATCH message, startMatch or teardown
		// removes it.
		waitingAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerconnection), null, null, CGGameManager.getParentScene(), null);
		waitingAlert.display();
	}
	
	@Override
	public void abort() {
		if (waitingAlert != null) {
			waitingAlert.destroy();
			waitingAlert = null;
		}
		
		if (playersAlert != null) {
			playersAlert.destroy();
			playersAlert = null;
		}
		
		Log.d("Card Games", "SPMultiPlayerGame:abort");
		
		// Counts an abandoned game as a loss with zero points, but only if a match had begun and
		// no result was saved yet. Setting isFinished stops leave or displayEndGameView from
		// saving a second result.
		if (isGameStarted == true && isFinished == false) {
			SPStatsManager.getInstance().saveOnlineGameStats(false, 0);
			
			isFinished = true;
		}
	}
	
	public void leave() {
		if (waitingAlert != null) {
			waitingAlert.destroy();
			waitingAlert = null;
		}
		
		if (playersAlert != null) {
			playersAlert.destroy();
			playersAlert = null;
		}
		
		Log.d("Card Games", "SPMultiPlayerGame:leave");
		
		// Same guard as abort, but records a win carrying the current points value.
		if (isGameStarted == true && isFinished == false) {
			SPStatsManager.getInstance().saveOnlineGameStats(true, points);
			
			isFinished = true;
		}
	}
	
	public void updateTimer(int aTimerValue) {
		// Above ten seconds nothing changes; from ten down, each tick plays the timer sound and
		// swaps the icon for the number.
		if (aTimerValue <= 10) {
			// Play sound
			CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.TIMER);
			
			timerLabel.setText(String.valueOf(aTimerValue));
			timerLabel.setVisible(true);
			
			timerSprite.setVisible(false);
		}
	}
	
	public void resetTimer() {
		// Restores the idle state: the number is hidden with its initial 30 and the icon is
		// visible.
		timerLabel.setText(String.valueOf(30));
		timerLabel.setVisible(false);
		
		timerSprite.setVisible(true);
	}
	
	@Override
	public void destroy() {
		// Unregisters first, so no message reaches this game while it is being torn down.
		CGNetworkManager.getInstance().removeMessageListener(this);
		
		isGameStarted = false;
		isPlayerReadyForMatch = false;
		isOpponentReadyForMatch = false;
		
		if (waitingAlert != null) {
			waitingAlert.destroy();
			waitingAlert = null;
		}
		
		if (playersAlert != null) {
			playersAlert.destroy();
			playersAlert = null;
		}
		
		super.destroy();
		
		if (timerLabel != null) {
			// The label is detached and disposed on the engine's update thread rather than here;
			// the runnable reads the field when it runs and then clears it.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					timerLabel.detachSelf();
					timerLabel.dispose();
					timerLabel = null;
				}
			});
		}
	}

	@Override
	protected void createPlayers() {
		// The player must exist before the opponent, whose constructor receives it; setOpponent
		// then links the player back.
		createPlayer();
		createOpponent();
		
		player.setOpponent(opponent);
	}

	private void createPlayer() {
		final Rectangle playerCardsArea = new Rectangle(CGMainActivity.getMainActivity().getConstant().getPlayerAreaX(), CGMainActivity.getMainActivity().getConstant().getPlayerAreaY(), CGMainActivity.getMainActivity().getConstant().getPlayerAreaWidth(), CGMainActivity.getMainActivity().getConstant().getPlayerAreaHeight(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		
		final float playerTakenCardsX = CGMainActivity.getMainActivity().getConstant().getPlayerTakenCardsAreaX();
		final float playerTakenCardsY = CGMainActivity.getMainActivity().getConstant().getPlayerTakenCardsAreaY();
		
		player = new SPOnlinePlayer(playerCardsArea, deck, playerTakenCardsX, playerTakenCardsY, table);
	}
	
	private void createOpponent() {
		final Rectangle opponentCardsArea = new Rectangle(CGMainActivity.getMainActivity().getConstant().getOpponentAreaX(), CGMainActivity.getMainActivity().getConstant().getOpponentAreaY(), CGMainActivity.getMainActivity().getConstant().getOpponentAreaWidth(), CGMainActivity.getMainActivity().getConstant().getOpponentAreaHeight(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());	
		
		final float opponentTakenCardsX = CGMainActivity.getMainActivity().getConstant().getOpponentTakenCardsAreaX();
		final float opponentTakenCardsY = CGMainActivity.getMainActivity().getConstant().getOpponentTakenCardsAreaY();
		
		opponent = new SPOnlineOpponent(opponentCardsArea, deck, opponentTakenCardsX, opponentTakenCardsY, table, player);
	}
	
	@Override
	protected void createTimer() {
		super.createTimer();
		
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.MULTIPLAYERGAMETYPE_2X_ID);
		// Online-game icon placed at half the width and 45% of the height of the timer background.
		timerSprite = new Sprite(timerBackgroundSprite.getWidth() * 0.5f, timerBackgroundSprite.getHeight() * 0.45f, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		timerBackgroundSprite.attachChild(timerSprite);
		
		// Coordinates come from timerSprite's size, but the label is a child of the background,
		// not of the icon.
		timerLabel = new Text(timerSprite.getWidth() * 0.5f, timerSprite.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11), String.valueOf(30), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		timerLabel.setColor(CGConstant.COLOR_YELLOW);
		timerLabel.setVisible(false);
		timerBackgroundSprite.attachChild(timerLabel);
	}

	@Override
	protected void displayEndGameView() {
		boolean isPlayerWinner = false;
		
		// Define winner for level bonus points
		int bonusPoints = 0;
		// A draw counts as a loss: 11 to 11 gives no win and no bonus, while 12 to 9 wins and adds
		// the bonus for level. After USER_INFO, level holds the opponent's level, so the bonus
		// follows that value.
		if (player.getCurrentMatchPoint().getTotalPoint() <= opponent.getCurrentMatchPoint().getTotalPoint()) {
			isPlayerWinner = false;
			bonusPoints = 0;
		}
		else {
			isPlayerWinner = true;
			bonusPoints = SPGameManager.getInstance().getLevelBonusForLevel(level);
		}
		
		// Stats receive total plus bonus, while the end view receives the two values separately.
		if (isFinished == false) {
			SPStatsManager.getInstance().saveOnlineGameStats(isPlayerWinner, player.getCurrentMatchPoint().getTotalPoint() + bonusPoints);
			
			isFinished = true;
		}
		
		fireOnEndGameViewDisplayed(this);
		
		// Disable bottom bar
		SPMenuManager.getInstance().disableBottomBar();
		
		Log.d("Card Games", "SPMultiPlayerGame:displayEndGameView isPlayerWinner: "+isPlayerWinner);
		
		endGameView = new SPEndGameView(CGGameManager.getParentScene(), this);
		endGameView.updateView(isPlayerWinner, player.getCurrentMatchPoint().getTotalPoint(), bonusPoints);
		endGameView.show();
	}

	@Override
	protected void startMatch() {
		// Any previous match is destroyed before the next one is built.
		if (match != null) {
			match.destroy();
			match = null;
		}
		
		// From here on, abort and leave will save stats.
		isGameStarted = true;
		
		isPlayerReadyForMatch = false;
		isOpponentReadyForMatch = false;
		
		// The waiting alert is hidden, not destroyed, before the reference is dropped.
		if (waitingAlert != null) {
			waitingAlert.hide();
			waitingAlert = null;
		}
		
		matchNumber++;
		// The casts hold because createPlayers builds SPOnlinePlayer and SPOnlineOpponent. On the
		// server, start shuffles and sends DECK; on the client, dealer and deck were already
		// filled from DECK.
		match = new SPMultiPlayerMatch((SPOnlinePlayer)player, (SPOnlineOpponent)opponent, dealer, deck, table, this);
		match.start();
	}

	// NetworkManagerMessageListener
	@Override
	public void onNetworkMessageReceived(CGNetworkMessage aMessage, String aSender) {
		final CGNetworkMessage.MessageType type = aMessage.getType();
		switch (type) {
			case DECK: {
				// Handshake messages are ignored while a match is in play.
				if (match != null && ((SPMultiPlayerMatch)match).getIsMatchStarted() == true) {
					return;
				}
				
				if (waitingAlert != null) {
					waitingAlert.destroy();
					waitingAlert = null;
				}
				
				// Only the client takes the deck. The flag is read from this device's side and
				// picks the local player or the opponent as dealer; the match then starts without
				// any further ready check.
				if (CGNetworkManager.getInstance().isServer() == false) {
					CGNetworkDeckSerializable deckSerializable = (CGNetworkDeckSerializable)aMessage.getDataObject();
					
					dealer = deckSerializable.getIsPlayerDealer() ? player : opponent;
					
					deck.update(deckSerializable.getDeckSerializable());
					
					startMatch();
				}
				
				break;
			}
			case USER_INFO: {
				if (match != null && ((SPMultiPlayerMatch)match).getIsMatchStarted() == true) {
					return;
				}
				
				CGNetworkPlayerSerializable playerSerializable = (CGNetworkPlayerSerializable)aMessage.getDataObject();
				
				// Send back info
				if (CGNetworkManager.getInstance().isServer() == false) {
					CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.USER_INFO, new CGNetworkPlayerSerializable(CGNetworkManager.getInstance().getPlayerName(), getLevel(), false));
					CGNetworkManager.getInstance().sendMessage(message);
				}
				
				if (waitingAlert != null) {
					waitingAlert.destroy();
					waitingAlert = null;
				}
				
				// The top line is the opponent with the level from the message; the bottom line is
				// this player with the level from SPGameManager.
				final String messageUp = CGNetworkManager.getInstance().getOpponentGameName()+" ("+SPGameManager.getInstance().getLevelNameForLevel(playerSerializable.getPlayerLevel())+")";
				final String messageMiddle = "VS";
				final String messageDown = CGNetworkManager.getInstance().getPlayerGameName()+" ("+SPGameManager.getInstance().getLevelName()+")";
				playersAlert = new CGHelperAlert(messageUp, messageMiddle, messageDown, CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton), CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), CGGameManager.getParentScene(), this);
				playersAlert.show();
				
				// Overwrites the game's level with the opponent's; displayEndGameView later uses
				// it for the bonus.
				level = playerSerializable.getPlayerLevel();
				
				break;
			}
			case READY_MATCH: {
				if (match != null && ((SPMultiPlayerMatch)match).getIsMatchStarted() == true) {
					return;
				}
				
				if (waitingAlert != null) {
					waitingAlert.destroy();
					waitingAlert = null;
				}
				
				// Opponent is ready for match
				isOpponentReadyForMatch = true;
				if (isPlayerReadyForMatch == true) {
					// Only the server starts the match. The client echoes READY_MATCH so the
					// server sees both flags, then waits for DECK.
					if (CGNetworkManager.getInstance().isServer()) {
						startMatch();
					}
					else {
						CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.READY_MATCH, new CGReadyMatchEntity(true));
						CGNetworkManager.getInstance().sendMessage(message);
						
						final String waitMessage = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerwait), CGNetworkManager.getInstance().getOpponentGameName());
						waitingAlert = new CGHelperAlert(waitMessage, null, null, CGGameManager.getParentScene(), null);
						waitingAlert.show();
					}
				}
				
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void onEndMatchViewHidden(SPMatch match) {
		super.onEndMatchViewHidden(match);
		
		// Game over, no new match
		if (getIsGameOver() == true) {
			return;
		}
		
		// Start a new match
		isPlayerReadyForMatch = true;
		if (isOpponentReadyForMatch == true) {
			if (CGNetworkManager.getInstance().isServer()) {
				startMatch();
			}
			else {
				CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.READY_MATCH, new CGReadyMatchEntity(true));
				CGNetworkManager.getInstance().sendMessage(message);
				
				final String waitMessage = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerwait), CGNetworkManager.getInstance().getOpponentGameName());
				waitingAlert = new CGHelperAlert(waitMessage, null, null, CGGameManager.getParentScene(), null);
				waitingAlert.show();
			}
		}
		else {
			CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.READY_MATCH, new CGReadyMatchEntity(true));
			CGNetworkManager.getInstance().sendMessage(message);
			
			final String waitMessage = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerwait), CGNetworkManager.getInstance().getOpponentGameName());
			waitingAlert = new CGHelperAlert(waitMessage, null, null, CGGameManager.getParentScene(), null);
			waitingAlert.show();
		}
	}

	// HelperAlert
	@Override
	public void onHelperAlertButtonClick(CGHelperAlert aHelperAlert) {
		// Only the players alert is handled; its reference is dropped so abort and destroy do not
		// touch it again.
		if (aHelperAlert == playersAlert) {
			playersAlert = null;
			
			isPlayerReadyForMatch = true;
			if (isOpponentReadyForMatch == true) {
				if (CGNetworkManager.getInstance().isServer()) {
					startMatch();
				}
				else {
					CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.READY_MATCH, new CGReadyMatchEntity(true));
					CGNetworkManager.getInstance().sendMessage(message);
					
					final String waitMessage = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerwait), CGNetworkManager.getInstance().getOpponentGameName());
					waitingAlert = new CGHelperAlert(waitMessage, null, null, CGGameManager.getParentScene(), null);
					waitingAlert.show();
				}
			}
			else {
				CGNetworkMessage message = new CGNetworkMessage(CGNetworkMessage.MessageType.READY_MATCH, new CGReadyMatchEntity(true));
				CGNetworkManager.getInstance().sendMessage(message);
				
				final String waitMessage = String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerwait), CGNetworkManager.getInstance().getOpponentGameName());
				waitingAlert = new CGHelperAlert(waitMessage, null, null, CGGameManager.getParentScene(), null);
				waitingAlert.show();
			}
		}
	}

	@Override
	public void onHelperAlertCancelClick(CGHelperAlert aHelperAlert) {
		// Cancelling the pairing ends the network game instead of starting a match.
		if (aHelperAlert == playersAlert) {
			playersAlert = null;
			
			// End game
			CGNetworkManager.getInstance().endGame();
		}
	}
}
