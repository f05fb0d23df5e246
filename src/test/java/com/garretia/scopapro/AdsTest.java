package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.garretia.advmanager.AdvManager;
import com.garretia.advmanager.model.AdvView;
import com.garretia.advmanager.model.Slot;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.scene.CGLoadingScene;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.scene.SPGameScene;
import com.google.android.gms.ads.AdView;

import org.andengine.entity.Entity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Issue 11 jobs 1, 2, 3 and 5 in the running app, offline, with the shipped ad setting (stubs/com/mopub/
 * adunits.properties: the SmartClip loading ad, the AdMob offline banner and end-of-game ad) or one of
 * src/test/resources/ads. Ads are closed by their "Close ad" control, as a player closes them.
 */
public class AdsTest extends AppTest {
    private App app;

    @After
    public void shippedSetting() {
        System.clearProperty("mopub.adunits");
        LateInterstitial.shows = 0;
    }

    // Job 1: the loading interstitial

    @Test
    public void aLoadedLoadingAdShowsPastTheTimeoutAndClosingItOpensTheGame() {
        app = App.launch();
        app.until(() -> smartClip() != null, 5);
        assertTrue(scene() instanceof CGLoadingScene);
        app.run(6);
        assertTrue(scene() instanceof CGLoadingScene);
        shown("Close ad").get(0).performClick();
        app.run(0.1);
        assertTrue(scene() instanceof SPGameScene);
        assertNull(smartClip());
    }

    @Test
    public void aLoadingAdThatFailsOrComesLateLetsTheGameOpenTheLateOneAtTheTimeout() throws Exception {
        System.setProperty("mopub.adunits", "src/test/resources/ads/loading-none.properties");
        app = App.relaunch();
        assertTrue("with the version check", secondsToTheGame() < 3);
        app.controller.pause().stop();
        System.setProperty("mopub.adunits", "src/test/resources/ads/loading-late.properties");
        app = App.relaunch();
        assertTrue("at the timeout", secondsToTheGame() >= 6.9);
        app.run(5);
        assertEquals(0, LateInterstitial.shows);
        assertTrue(scene() instanceof SPGameScene);
    }

    // Job 2: the offline banner

    @Test
    public void theOfflineBannerShowsInAdLayoutAloneAndGoesWhenTheGameStops() {
        app = App.started();
        ViewGroup adLayout = app.activity.findViewById(R.id.ad_layout);
        app.until(() -> adLayout.getChildCount() == 1 && ((ViewGroup) adLayout.getChildAt(0)).getChildCount() == 1, 2);
        AdvView banner = (AdvView) adLayout.getChildAt(0);
        assertEquals(Slot.SlotType.BANNER_OFFLINE, banner.getSlotType());
        assertEquals(1, ((AdView) banner.getChildAt(0)).getChildCount());
        app.activity.displayBanner(Slot.SlotType.BANNER_ONLINE);
        app.run(1);
        assertEquals(1, adLayout.getChildCount());
        assertSame(banner, adLayout.getChildAt(0));
        app.controller.pause().stop();
        assertEquals(0, adLayout.getChildCount());
    }

    // Job 3: the offline end-of-game interstitial

    @Test
    public void afterASinglePlayerGameItsAdShowsAndOnlyClosingItStartsTheNextGame() {
        app = App.started();
        SPGame first = game();
        tap(app.playToTheEnd(), "continueButton");
        assertEquals(1, shown("Close ad").size());
        app.run(5);
        assertSame(first, game());
        shown("Close ad").get(0).performClick();
        app.run(0.5);
        assertNotSame(first, game());
        assertTrue(game().getIsFirstHand());
        assertTrue(shown("Close ad").isEmpty());
    }

    // Job 5: the ads switch

    @Test
    public void adsAreOnUntilSwitchedOffAndEveryOffValueReadsOff() {
        Context context = RuntimeEnvironment.getApplication();
        AdvManager ads = AdvManager.getInstance();
        assertTrue(ads.isEnabled(context));
        // setEnabled stores a random multiple; 200 rounds would show a one-in-ten wrong value.
        for (int i = 0; i < 200; i++) {
            ads.setEnabled(false, context);
            assertFalse(ads.isEnabled(context));
            ads.setEnabled(true, context);
            assertTrue(ads.isEnabled(context));
        }
    }

    @Test
    public void withAdsOffNoAdLoadsAndTheGameGoesOnWithoutThem() {
        AdvManager.getInstance().setEnabled(false, RuntimeEnvironment.getApplication());
        app = App.launch();
        assertTrue("at the timeout", secondsToTheGame() >= 6.9);
        app.until(() -> game() != null && game().getPlayer().getCards().size() == 3, 10);
        assertNull(smartClip());
        assertEquals(0, ((ViewGroup) app.activity.findViewById(R.id.ad_layout)).getChildCount());
        SPGame first = game();
        tap(app.playToTheEnd(), "continueButton");
        assertNotSame(first, game());
        assertTrue(shown("Close ad").isEmpty());
        assertEquals(0, ((ViewGroup) app.activity.findViewById(R.id.ad_layout)).getChildCount());
    }

    // The program's run, and what it shows

    /** From the launch to the game scene, in seconds of the app's clock: the splash's 2 s, then the loading scene. */
    private double secondsToTheGame() {
        long start = SystemClock.uptimeMillis();
        app.until(() -> scene() instanceof SPGameScene, 10);
        return (SystemClock.uptimeMillis() - start) / 1000.0;
    }

    private void tap(Object owner, String button) {
        app.tap(MenusTest.<Entity>get(owner, button));
        app.run(0.5);
    }

    private static SPGame game() {
        return SPGameManager.getInstance().getGame();
    }

    private static Object scene() {
        return CGSceneManager.getCurrentScene();
    }

    /** The SmartClip ad on the window, found by the tag it is added with. */
    private View smartClip() {
        return app.activity.getWindow().getDecorView().findViewWithTag("SC_INTERSTITIAL");
    }

    /** The visible views on the window with this content description. */
    private ArrayList<View> shown(String description) {
        ArrayList<View> views = new ArrayList<>();
        app.activity.getWindow().getDecorView().findViewsWithText(views, description,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views;
    }
}
