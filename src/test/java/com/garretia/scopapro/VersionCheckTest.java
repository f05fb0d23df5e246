/*
 * Launches the app against server data chosen through the "parse.data" system property and watches
 * for the version alert on the loading scene. For the current version, or with no network, the
 * test expects no alert and a path through to the game scene. For an older app it expects an alert
 * with download and cancel buttons; for an app below the minimum, one with only a download button,
 * and the app stays in loading. alerts() collects the visible CGHelperAlert children of the
 * current scene, alert() waits for one carrying a given message, and assertStoreOpened reads the
 * intent the download tap started.
 */
package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.scene.CGLoadingScene;
import com.garretia.scopapro.scene.SPGameScene;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 1 of issue 9: the version check at loading, against the General row of the Parse data. */
public class VersionCheckTest extends AppTest {

    /**
     * Runs after each test so the data file set by launchWith does not carry over into the next
     * test, which may rely on the shipped data.
     */
    @After
    public void shippedData() {
        System.clearProperty("parse.data");
    }

    @Test
    public void currentAppOpensTheGameWithoutAnAlert() {
        App app = App.launch();
        boolean[] alerted = {false};
        // The |= latches any alert seen during the wait. The non-short-circuit | still evaluates
        // it on every poll, and a visible alert also ends the wait at once, so the assertion below
        // fails.
        app.until(() -> (alerted[0] |= !alerts().isEmpty()) | CGSceneManager.getCurrentScene() instanceof SPGameScene, 15);
        assertFalse("current version (equal to the app's): no update alert", alerted[0]);
    }

    @Test
    public void olderAppOffersTheUpdateDownloadOpensTheStoreCancelGoesOn() throws Exception {
        App app = launchWith("older-app.json");
        CGHelperAlert alert = alert(app, R.string.helper_alert_messagenewversion);
        // The clock runs with the alert open, so the check below sees whether loading moved past
        // the alert by itself.
        app.run(6);
        assertTrue("the loading timeout does not pass the alert", CGSceneManager.getCurrentScene() instanceof CGLoadingScene);
        // The alert's main button is the download; half a second lets the store intent be started.
        app.tap((CGHelperButton) get(alert, "button")).run(0.5);
        assertStoreOpened(app);

        // A fresh process reads the same parse.data again, because the first launch's alert has
        // already been answered.
        app = App.relaunch();
        alert = alert(app, R.string.helper_alert_messagenewversion);
        // Cancel lets loading continue, and the game scene must follow within five seconds.
        app.tap((CGHelperButton) get(alert, "cancel"));
        app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene, 5);
    }

    @Test
    public void appBelowTheMinimumOffersOnlyTheDownloadAndStaysInLoading() throws Exception {
        App app = launchWith("unsupported-app.json");
        CGHelperAlert alert = alert(app, R.string.helper_alert_messageoldversion);
        // Below the minimum the alert has no cancel member, so the download is its only way out.
        assertNull(get(alert, "cancel"));
        // Even six seconds after the download tap, the app is expected to stay on the loading
        // scene.
        app.tap((CGHelperButton) get(alert, "button")).run(6);
        assertStoreOpened(app);
        assertTrue(CGSceneManager.getCurrentScene() instanceof CGLoadingScene);
    }

    @Test
    public void offlineLoadingGoesOnToTheGame() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline. Although the data names an
        // older app, no alert may appear and loading must reach the game.
        shadowOf(network).setActiveNetworkInfo(null);
        App app = launchWith("older-app.json");
        boolean[] alerted = {false};
        app.until(() -> (alerted[0] |= !alerts().isEmpty()) | CGSceneManager.getCurrentScene() instanceof SPGameScene, 15);
        assertFalse(alerted[0]);
    }

    /** A new process on the given server data (src/test/resources/server). */
    private static App launchWith(String data) throws Exception {
        // The property is set before the relaunch so that the new process reads this file.
        System.setProperty("parse.data", "src/test/resources/server/" + data);
        return App.relaunch();
    }

    /** Waits for the alert with the given message on the loading scene, shown in full. */
    private static CGHelperAlert alert(App app, int message) {
        // The message resource is resolved to text because the alert's message member is compared
        // with equals.
        String text = app.activity.getString(message);
        app.until(() -> alerts().stream().anyMatch(a -> text.equals(get(a, "message"))), 6).run(0.5);
        // Exactly one alert must be visible, so the one returned is the one that matched.
        assertEquals(1, alerts().size());
        return alerts().get(0);
    }

    private static void assertStoreOpened(App app) {
        // getNextStartedActivity consumes the earliest started intent not yet read, so each call
        // checks a separate launch.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data must equal the store URL resource exactly.
        assertEquals(app.activity.getString(R.string.app_url_market_samsung_store), intent.getDataString());
    }

    private static List<CGHelperAlert> alerts() {
        List<CGHelperAlert> shown = new ArrayList<>();
        // Before any scene is set there is nothing to scan, and the list stays empty.
        if (CGSceneManager.getCurrentScene() != null) {
            for (Object child : (List<?>) get(CGSceneManager.getCurrentScene(), "mChildren")) {
                // Alerts that stay attached but are hidden are left out.
                if (child instanceof CGHelperAlert && ((CGHelperAlert) child).isVisible()) {
                    shown.add((CGHelperAlert) child);
                }
            }
        }
        return shown;
    }

    /**
     * Reads the named member through MenusTest.get.
     */
    private static Object get(Object object, String name) {
        return MenusTest.get(object, name);
    }
}
