/*
 * Drives the app through splash, loading and game scenes on the AndEngine engine and forwards
 * lifecycle and key events to whichever scene is current. A loading pass starts three things
 * together: a loading interstitial ad, the general Parse query, and a five-second timer. The query
 * result triggers an app version check. When the check passes and the interstitial has loaded or
 * failed, the subclass's afterCheckAppVersion continues. When the timer fires first, it calls
 * afterCheckAppVersion directly. Subclasses supply displayGameScene and afterCheckAppVersion and
 * use the protected scene, timer and ad fields.
 */
package com.garretia.cardgames.manager;

import android.util.Log;

import com.garretia.advmanager.AdvManager;
import com.garretia.advmanager.model.Slot;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.scene.CGLoadingScene;
import com.garretia.cardgames.scene.CGSplashScene;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.parse.ParseObject;

import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.ui.IGameInterface;

public abstract class CGSceneManager implements CGParseManager.IParseManagerListener, CGHelperAlert.IHelperAlertListener {

	/**
	 * Static, so it is shared by every instance and readable by other code through getCurrentScene
	 * without a manager reference.
	 */
	private static CGHelperScene   			  currentScene                = null;
	private static boolean         			  isLoadingCompleted          = false;
	/**
	 * Read in onStop; while false, stopping during the game swaps the current scene back to the
	 * loading scene.
	 */
	private static boolean         			  isGameCompleted             = false;

	protected 	   CGHelperScene  			  loadingScene                = null;
	private 	   CGHelperScene  			  splashScene                 = null;
	protected	   CGHelperScene  			  gameScene                   = null;

	/**
	 * Non-null only while the loading timer is registered with the engine; the null check in
	 * displayLoadingScene keeps a second pass from adding another timer.
	 */
	protected      TimerHandler   			  loadingTimeout              = null;
	
	protected 	   MoPubInterstitial 		  moPubInterstitial           = null;
	/**
	 * Set once the loading interstitial has loaded or failed, or when the timeout fires.
	 */
	protected      boolean        			  interstitialIsDone          = false;
	/**
	 * Set once the version check passed or the user cancelled the new-version alert; together with
	 * interstitialIsDone it gates afterCheckAppVersion.
	 */
	protected      boolean        			  defaultChecked              = false;

	// ######### FUNCTION #########

	// Constructor Section

	protected CGSceneManager() {}

	// Public Function Section

	public static CGHelperScene getCurrentScene() {
		return CGSceneManager.currentScene;
	}

	protected void setCurrentScene(CGHelperScene scene) {
		CGSceneManager.currentScene = scene;
	}

	public static synchronized boolean getIsLoadingCompleted() {
		return CGSceneManager.isLoadingCompleted;
	}

	public synchronized void setIsLoadingCompleted(boolean isCompleted) {
		CGSceneManager.isLoadingCompleted = isCompleted;
	}

	public static synchronized boolean getIsGameCompleted() {
		return CGSceneManager.isGameCompleted;
	}

	public static synchronized void setIsGameCompleted(boolean isCompleted) {
		CGSceneManager.isGameCompleted = isCompleted;
	}

	// Public SceneManager Section

	public void onPause() {
		if (CGSceneManager.getCurrentScene() != null) {
			CGSceneManager.getCurrentScene().onPause();
		}
	}

	/**
	 * When the loading scene is current, which onStop arranges for an unfinished game, resuming
	 * either goes straight to the game if loading had completed or runs a whole new loading pass.
	 */
	public void onResume() {
		if (CGSceneManager.getCurrentScene() != null) {
			CGSceneManager.getCurrentScene().onResume();
		}
		if (CGSceneManager.getCurrentScene() != null && CGSceneManager.getCurrentScene() == this.loadingScene) {
			if (CGSceneManager.getIsLoadingCompleted()) {
				this.displayGameScene();
			} else {
				this.displayLoadingScene();
			}
		}
	}

	public void onStop() {
		if (CGSceneManager.getCurrentScene() != null) {
			CGSceneManager.getCurrentScene().onStop();
		}
		// On the loading scene, stopping destroys the pending interstitial so it cannot show while
		// the app is stopped.
		if (CGSceneManager.getCurrentScene() != null && CGSceneManager.getCurrentScene() == this.loadingScene) {
			if (this.moPubInterstitial != null) {
				this.moPubInterstitial.destroy();
				this.moPubInterstitial = null;
			}
			((CGLoadingScene)CGSceneManager.getCurrentScene()).hideSpinner();
		}
		if (CGSceneManager.getCurrentScene() != null && CGSceneManager.getCurrentScene() == this.gameScene) {
			// Banner hiding touches Android views, so it is posted to the UI thread rather than
			// run on the calling thread.
			CGMainActivity.getMainActivity().runOnUiThread(new Runnable() {
    			public void run() {
    				CGMainActivity.getMainActivity().hideBanner();
    			}
    		});
			if (this.moPubInterstitial != null) {
				this.moPubInterstitial.destroy();
				this.moPubInterstitial = null;
			}
			// Making the loading scene current here is what makes onResume route the next start
			// through loading again.
			if (!CGSceneManager.getIsGameCompleted()) {
				if (this.loadingScene == null) {
					this.loadingScene = new CGLoadingScene();
					this.loadingScene.initScene();
				}
				this.setCurrentScene(this.loadingScene);
			}
		}
	}
	
	public void onBackKeyPressed() {
		if (CGSceneManager.getCurrentScene() != null) {
			CGSceneManager.getCurrentScene().onBackKeyPressed();
		}
	}
	
	public void onMenuKeyPressed() {
		if (CGSceneManager.getCurrentScene() != null) {
			CGSceneManager.getCurrentScene().onMenuKeyPressed();
		}
	}

	// Abstract Function Section

	public abstract void displayGameScene();

	// Public Function Section

	public void displaySplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
		// Builds the splash scene once and prepares loading and game graphics before reporting the
		// scene to AndEngine.
		if (this.splashScene == null) {
			this.splashScene = new CGSplashScene();
			this.splashScene.initScene();
		}
		this.setCurrentScene(this.splashScene);
		CGMainActivity.getMainActivity().getEngine().setScene(this.splashScene);
		CGGraphicManager.getInstance().prepareLoadingGraphics();
		CGGraphicManager.getInstance().prepareGameGraphics();
		pOnCreateSceneCallback.onCreateSceneFinished(this.splashScene);
	}

	public void displayLoadingScene() {
		if (this.loadingScene == null) {
			this.loadingScene = new CGLoadingScene();
			this.loadingScene.initScene();
		}
		this.setCurrentScene(this.loadingScene);
		CGMainActivity.getMainActivity().getEngine().setScene(loadingScene);
		// Splash resources are freed only after the loading scene is on screen.
		this.disposeSplashScene();
		// Both flags are cleared before the new ad and query start, so values left over from an
		// earlier pass cannot release this one early.
		this.interstitialIsDone = false;
		this.defaultChecked = false;
		CGMainActivity.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				// A loading pass run again on resume replaces the earlier pass's interstitial.
				if (CGSceneManager.this.moPubInterstitial != null) {
					CGSceneManager.this.moPubInterstitial.destroy();
				}
				CGSceneManager.this.moPubInterstitial = AdvManager.getInstance().loadInterstitial(CGMainActivity.getMainActivity(), Slot.SlotType.INTERSTITIAL_LOADING, new MoPubInterstitial.InterstitialAdListener() {
					public void onInterstitialShown(MoPubInterstitial interstitial) {}
					// A load and a failure are treated alike: either marks the ad step done, and
					// the flow continues only if the version check has already passed.
					public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						CGSceneManager.this.interstitialIsDone = true;
						if (CGSceneManager.this.defaultChecked) {
							CGSceneManager.this.afterCheckAppVersion();
						}
					}
					public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
						CGSceneManager.this.interstitialIsDone = true;
						if (CGSceneManager.this.defaultChecked) {
							CGSceneManager.this.afterCheckAppVersion();
						}
					}
					// Closing the shown interstitial frees it and moves on to the game scene.
					public void onInterstitialDismissed(MoPubInterstitial interstitial) {
						if (CGSceneManager.this.moPubInterstitial != null) {
							CGSceneManager.this.moPubInterstitial.destroy();
							CGSceneManager.this.moPubInterstitial = null;
						}
						CGSceneManager.this.displayGameScene();
					}
					public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {}
				});
			}
		});
		
		// The listener is added before the query starts, because offline the finished event fires
		// inside startGeneralQuery itself and would otherwise be missed.
		CGParseManager.getInstance().addListener(this);
		CGParseManager.getInstance().startGeneralQuery();
		if (CGSceneManager.getCurrentScene() == this.loadingScene) {
			((CGLoadingScene)CGSceneManager.getCurrentScene()).displaySpinner();
		}
		if(this.loadingTimeout == null) {
			// AndEngine's TimerHandler takes seconds, so after five seconds this marks the ad step
			// done and calls afterCheckAppVersion even if defaultChecked is still false.
			this.loadingTimeout = new TimerHandler(5, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					Log.d("Card Games", "CGSceneManager:displayLoadingScene TIMEOUT");
					CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(pTimerHandler);
					CGSceneManager.this.loadingTimeout = null;
					CGSceneManager.this.interstitialIsDone = true;
					CGSceneManager.this.afterCheckAppVersion();
				}
			});
			CGMainActivity.getMainActivity().getEngine().registerUpdateHandler(loadingTimeout);
		}
	}

	// Private Function Section

	private void disposeSplashScene() {
		// Splash graphics are disposed even when the scene is already null.
		if (this.splashScene != null) {
			this.splashScene.disposeScene();
			this.splashScene = null;
		}
		CGGraphicManager.getInstance().disposeSplashGraphics();
	}

	protected void disposeLoadingScene() {
		// The timer is unregistered before the scene is disposed, so a late timeout cannot act on
		// a loading pass that has ended.
		if (this.loadingTimeout != null) {
			CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(loadingTimeout);
			this.loadingTimeout = null;
		}
		if (this.loadingScene != null) {
			this.loadingScene.disposeScene();
			this.loadingScene = null;
		}
	}
	
	protected abstract void afterCheckAppVersion();

	private void checkAppVersion() {
		// Removing the listener first means a later general query started elsewhere does not
		// repeat this check.
		CGParseManager.getInstance().removeListener(this);
		final float appVersion = CGMainActivity.getMainActivity().getConstant().getAppVersion();
		final float currentAppVersion = CGSharedPreferences.getInstance().getCurrentAppVersion();
		final float limitAppVersion = CGSharedPreferences.getInstance().getLimitAppVersion();
		// An app version of 0.0 skips the check. Otherwise, with current 1.5 and minimum 1.0, app
		// 1.6 passes, app 1.2 gets the new-version alert with a cancel choice, and app 0.9 gets
		// the old-version alert.
		if (appVersion == 0.0F || appVersion >= currentAppVersion) {
			this.defaultChecked = true;
			if(this.interstitialIsDone) {
				this.afterCheckAppVersion();
			}
		}
		else if (appVersion >= limitAppVersion) {
			CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewversion), CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton), CGMainActivity.getMainActivity().getString(R.string.helper_alert_downloadbutton), CGSceneManager.getCurrentScene(), this);
			helperAlert.show();
			// Stopping the timer keeps the timeout from calling afterCheckAppVersion while the
			// alert is open.
			if(this.loadingTimeout != null) {
				CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(loadingTimeout);
				this.loadingTimeout = null;
			}
		}
		else {
			// Unlike the new-version alert, this one is given no cancel text, only the download
			// text.
			CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messageoldversion), null, CGMainActivity.getMainActivity().getString(R.string.helper_alert_downloadbutton), CGSceneManager.getCurrentScene(), this);
			helperAlert.show();
			if(this.loadingTimeout != null) {
				CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(loadingTimeout);
				this.loadingTimeout = null;
			}
		}
	}

	// Action Section

	@Override
	public void onParseManagerGeneralQueryFinished() {
		this.checkAppVersion();
	}

	@Override
	public void onParseManagerThemeQueryFinished() {}

	@Override
	public void onParseManagerDeckQueryFinished() {}

	@Override
	public void onParseManagerGamesQueryFinished(List<ParseObject> gamesList) {}

	@Override
	public void onHelperAlertCancelClick(CGHelperAlert alert) {
		// Cancelling the new-version alert counts as a passed check, continuing at once if the ad
		// step is already done.
		this.defaultChecked = true;
		if(this.interstitialIsDone) {
			this.afterCheckAppVersion();
		}
	}

	@Override
	public void onHelperAlertButtonClick(CGHelperAlert alert) {}

}
