/*
 * Launches the app and follows its scenes, advancing the test clock by hand. The first test goes
 * from the splash scene to the loading scene, where the splash logo's texture must already be
 * unloaded, and then to the game scene, where a three-card hand and a "game/start" hit on the app
 * tracker are expected. The second test uses an ad-unit setting whose loading interstitial answers
 * late, so the activity can be cycled while the loading scene is still current. It then checks
 * that the spinner is still attached to that scene.
 */
package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.scene.CGLoadingScene;
import com.garretia.cardgames.scene.CGSplashScene;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.scene.SPGameScene;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.junit.Test;

import java.util.Map;

public class StartTest extends AppTest {
    @Test
    public void splashThenLoadingThenGameWithAHandDealt() {
        App app = App.launch();
        // A tenth of a second of clock is enough to have the splash scene current.
        app.run(0.1);
        assertTrue(CGSceneManager.getCurrentScene() instanceof CGSplashScene);
        // The texture is captured while the splash is still up, so that after the splash has gone
        // its presence among the loaded textures can be checked by identity.
        ITexture splashLogo = CGGraphicManager.getInstance().getSplashLogoTextureRegion().getTexture();
        app.run(2.0);
        assertTrue(CGSceneManager.getCurrentScene() instanceof CGLoadingScene);
        assertFalse("the splash logo's atlas is unloaded with it",
                ServerJobsTest.loaded(app).contains(splashLogo));
        app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene, 6);
        // Five more seconds let the deal play out before the hand is counted.
        app.run(5);
        assertEquals(3, SPGameManager.getInstance().getGame().getPlayer().getCards().size());
        boolean sent = false;
        // Every hit the app tracker recorded is scanned; the |= means that one hit whose "&cd"
        // field is "game/start" is enough.
        for (Map<String, String> hit : CGMainActivity.getMainActivity()
                .getTracker(CGMainActivity.TrackerName.APP_TRACKER).getHits()) {
            sent |= "game/start".equals(hit.get("&cd"));
        }
        assertTrue(sent);
    }

    /** Stopped and started again while loading, the loading pass runs again with its spinner. */
    @Test
    public void loadingStoppedAndStartedAgainShowsItsSpinner() {
        // The loading interstitial answers late, so loading is still under way.
        System.setProperty("mopub.adunits", "src/test/resources/ads/loading-late.properties");
        // The finally block clears the property even when an assertion fails, so later tests get
        // the shipped ad setting.
        try {
            App app = App.launch();
            app.until(() -> CGSceneManager.getCurrentScene() instanceof CGLoadingScene, 3);
            CGLoadingScene loading = (CGLoadingScene) CGSceneManager.getCurrentScene();
            // Pause, stop, restart and resume run back to back, as when the user leaves the app
            // and comes back during loading.
            app.controller.pause().stop().restart().resume();
            // Only a fiftieth of a second passes, so the check is made right after the resume,
            // while loading is still under way.
            app.run(0.02);
            Sprite spinner = MenusTest.get(loading, "loadingSpinnerSprite");
            assertNotNull(spinner);
            // The spinner must belong to the same loading scene captured before the restart, not
            // to another scene or to none.
            assertSame(loading, spinner.getParent());
        } finally {
            System.clearProperty("mopub.adunits");
        }
    }
}
