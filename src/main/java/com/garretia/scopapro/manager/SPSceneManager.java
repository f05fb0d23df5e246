/*
 * Switches the app from its loading scene to the Scopa game scene and reacts to the app-version
 * check and the helper alert's button. A single shared instance holds the game scene, the loading
 * scene, a loading timeout and an optional interstitial ad. After the version check,
 * afterCheckAppVersion either shows a ready ad or discards it and calls displayGameScene directly.
 * displayGameScene builds the scene once, sets up the game manager, hands the scene to the engine
 * and then disposes the loading scene.
 */
package com.garretia.scopapro.manager;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.garretia.advmanager.model.Slot;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.cardgames.scene.CGLoadingScene;
import com.garretia.scopapro.R;
import com.garretia.scopapro.scene.SPGameScene;

public class SPSceneManager extends CGSceneManager {

    private static SPSceneManager instance = null;

    private AlertDialog dialog;

    /* Singleton: declare static instance */
    public static SPSceneManager getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new SPSceneManager();
            return instance;
        }

        return instance;
    }


    // =============================================
    // Overriden Methods
    // =============================================


    @Override
    public void onStop() {
        super.onStop();

        // The dialog field can be null, so a dialog is dismissed on stop only if one is held.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // =============================================
    // Custom Init Methods
    // =============================================


    @Override
    public void displayGameScene() {
        // The scene is built and initialised only once; later calls reuse the same object.
        if (gameScene == null) {
            gameScene = new SPGameScene();
            gameScene.initScene();
        }

        // play card selected theme music
        CGThemeManager.getInstance().playThemeSelectedMusic();

        // SPGameManager is set up on every call, even when the scene object is reused from an
        // earlier call.
        SPGameManager.getInstance().setup();
        gameScene.sortChildren();

        // The game scene becomes current, both here and in the engine, before the loading scene is
        // disposed, so the engine is never left pointing at the disposed scene.
        setCurrentScene(gameScene);
        CGMainActivity.getMainActivity().getEngine().setScene(gameScene);

        setIsLoadingCompleted(false);

        disposeLoadingScene();

        // displayBanner is posted through runOnUiThread, so it runs on the Android UI thread
        // whatever thread called this method.
        CGMainActivity.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CGMainActivity.getMainActivity().displayBanner(Slot.SlotType.BANNER_OFFLINE);
            }
        });
    }

    // =============================================
    // Protected Methods
    // =============================================

    @Override
    protected void afterCheckAppVersion() {
        // The cast to CGLoadingScene is only reached after checking that the current scene is the
        // loading scene.
        if (getCurrentScene() == loadingScene) {
            // hide loading scene spinner
            ((CGLoadingScene)getCurrentScene()).hideSpinner();
        }

        // unregister loadingTimeout
        if (loadingTimeout != null) {
            // Unregistering the timeout and clearing the field stops the engine from running it
            // once the check has finished.
            CGMainActivity.getMainActivity().getEngine().unregisterUpdateHandler(loadingTimeout);
            loadingTimeout = null;
        }

        // Show loaded moPubInterstitial
        if (moPubInterstitial != null && moPubInterstitial.isReady()) {
            // With a ready ad, loading is marked completed and the ad is shown; this path does not
            // call displayGameScene itself.
            setIsLoadingCompleted(true);

            moPubInterstitial.show();
        }
        // Just load game scene
        else {
            // An ad that exists but is not ready is destroyed and dropped, and the game scene is
            // shown at once.
            if (moPubInterstitial != null) {
                moPubInterstitial.destroy();
                moPubInterstitial = null;
            }

            displayGameScene();
        }
    }

    // =============================================
    // Callback Methods
    // =============================================
    @Override
    public void onHelperAlertCancelClick(CGHelperAlert helperAlert) {
        super.onHelperAlertCancelClick(helperAlert);
    }

    @Override
    public void onHelperAlertButtonClick(CGHelperAlert helperAlert) {
        String appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_market_google_play);
        appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_market_samsung_store);

        // An ACTION_VIEW intent with a parsed URI lets Android choose the app that handles the
        // link, such as a browser or store app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(appUrl));

        CGMainActivity.getMainActivity().startActivity(browserIntent);
    }
}
