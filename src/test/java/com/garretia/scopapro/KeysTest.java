/*
 * Drives the running app with key presses, then checks the left menu, the exit alert, the web
 * modal, the save files and the banner layout. Each test launches through App and usually waits
 * until the bottom bar is ready. It then sends keys with app.key and taps entities fetched by
 * field name through MenusTest.get. An exit by the app reaches the test as a SecurityException
 * from ExitTrap, whose message is "exit " followed by the status. AppTest ends the process after
 * each test, so every test starts from fresh static state.
 */
package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.scene.CGLoadingScene;
import com.garretia.cardgames.scene.CGSplashScene;
import com.garretia.cardgames.view.CGCloseAlert;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.scene.SPGameScene;

import org.andengine.entity.Entity;
import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The keys (issue 7, job 4): Menu toggles the left menu; Back closes the web modal and opens the exit alert, whose
 * "continue" goes back to the game and whose "exit" saves, hides the banner and ends the process. Back on the splash
 * or the loading scene ends the process at once.
 */
public class KeysTest extends AppTest {
    /**
     * Set by each test's launch; the tap and layout helpers read it.
     */
    private App app;

    @Test
    public void menuKeyOpensAndClosesTheLeftMenu() {
        // start waits for barReady, because before the bar is ready the Menu key is ignored, as
        // the dealing test shows.
        start();
        app.key(KeyEvent.KEYCODE_MENU).run(0.5);
        assertNotNull(get(SPMenuManager.getInstance(), "menuLeft"));
        assertEquals(ButtonState.SELECTED, leftButton());
        app.key(KeyEvent.KEYCODE_MENU).run(0.5);
        assertNull(get(SPMenuManager.getInstance(), "menuLeft"));
        assertEquals(ButtonState.NORMAL, leftButton());
    }

    @Test
    public void backClosesTheModalAndAsksAndContinueReturnsToTheGame() {
        start();
        SPGame game = game();
        app.key(KeyEvent.KEYCODE_MENU).run(0.5);
        Object menu = get(SPMenuManager.getInstance(), "menuLeft");
        // Opening info and then guide shows the web modal, a view added to webview_layout, which
        // the next assertion counts.
        tap(menu, "infoButton");
        tap(get(menu, "infoMenu"), "guideButton");
        assertEquals(1, layout(R.id.webview_layout).getChildCount());
        // A single Back both closes the modal and raises the exit alert, as the following
        // assertions check.
        app.key(KeyEvent.KEYCODE_BACK).run(0.5);
        assertNull(get(SPMenuManager.getInstance(), "modalView"));
        assertEquals(0, layout(R.id.webview_layout).getChildCount());
        CGCloseAlert alert = exitAlert();
        assertEquals("Do you want to leave the game?", get(alert, "message"));
        assertTrue(CGCloseAlert.getIsCloseAlertDisplayed());
        // "button" is the alert's continue control. The exit control is the "cancel" field, used
        // in the next test.
        tap(alert, "button");
        assertNull(exitAlert());
        assertFalse(CGCloseAlert.getIsCloseAlertDisplayed());
        assertSame(game, game());
        app.key(KeyEvent.KEYCODE_BACK).run(0.5);
        // After continue, a second Back builds a new alert instead of showing the one that was
        // closed.
        assertNotSame(alert, exitAlert());
    }

    @Test
    public void exitSavesHidesTheBannerAndEndsTheProcess() throws Exception {
        start();
        assertEquals(1, layout(R.id.ad_layout).getChildCount());
        // No game save exists before the exit, so any game.sav found afterwards was written by the
        // exit path.
        assertFalse(Files.exists(SaveTest.file(app, "game.sav")));
        app.key(KeyEvent.KEYCODE_BACK).run(0.5);
        CGHelperButton exit = get(exitAlert(), "cancel");
        // The app's System.exit throws inside the tap, so the exception ends the lambda and the
        // run(1) after tap is reached only if no exit happens.
        SecurityException end = assertThrows(SecurityException.class, () -> app.tap(exit).run(1));
        assertEquals("exit 0", end.getMessage());
        assertEquals(0, layout(R.id.ad_layout).getChildCount());
        // The game in memory is still readable after the trapped exit, so the saved hand is
        // compared with it card by card on suit and value.
        List<CGCard> hand = game().getPlayer().getCards();
        List<CGCardSerializable> saved = SaveTest.read(app).getPlayer().getCards();
        assertEquals(hand.size(), saved.size());
        for (int i = 0; i < hand.size(); i++) {
            assertEquals(hand.get(i).getSuit(), saved.get(i).getSuit());
            assertEquals(hand.get(i).getValue(), saved.get(i).getValue());
        }
        assertTrue(Files.exists(SaveTest.file(app, "stats.sav")));
    }

    @Test
    public void menuDoesNothingWhileDealingOrAskingAndBackAsksOnce() {
        // This waits only for the game scene, not for the dealt hand, so the left button is still
        // DISABLED during the deal.
        app = App.launch().until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene, 20);
        assertEquals(ButtonState.DISABLED, leftButton());
        app.key(KeyEvent.KEYCODE_MENU).run(0.5);
        assertNull(get(SPMenuManager.getInstance(), "menuLeft"));
        // barReady also requires that no helper menu is showing, so this waits past the deal's
        // menu.
        app.until(this::barReady, 10);
        app.key(KeyEvent.KEYCODE_BACK).run(0.5);
        CGCloseAlert alert = exitAlert();
        // While the alert is up, the Menu key opens nothing even though the left button reads
        // NORMAL.
        app.key(KeyEvent.KEYCODE_MENU).run(0.5);
        assertNull(get(SPMenuManager.getInstance(), "menuLeft"));
        assertEquals(ButtonState.NORMAL, leftButton());
        app.key(KeyEvent.KEYCODE_BACK).run(0.5);
        assertSame(alert, exitAlert());
        int alerts = 0;
        // Counts alerts on a copy of the parent scene's mChildren list. Exactly one proves that
        // the second Back did not add another alert.
        for (Object child : new ArrayList<>(KeysTest.<List<?>>get(SPMenuManager.getParentScene(), "mChildren"))) {
            alerts += child instanceof CGCloseAlert ? 1 : 0;
        }
        assertEquals(1, alerts);
    }

    @Test
    public void backOnTheSplashOrTheLoadingSceneEndsTheProcess() {
        app = App.launch().run(0.1);
        assertTrue(CGSceneManager.getCurrentScene() instanceof CGSplashScene);
        // Back on the splash ends the process with status 0. Running the clock 2 s then moves the
        // app on to the loading scene, where Back ends it the same way.
        assertEquals("exit 0", assertThrows(SecurityException.class, () -> app.key(KeyEvent.KEYCODE_BACK)).getMessage());
        app.run(2);
        assertTrue(CGSceneManager.getCurrentScene() instanceof CGLoadingScene);
        assertEquals("exit 0", assertThrows(SecurityException.class, () -> app.key(KeyEvent.KEYCODE_BACK)).getMessage());
    }

    private void start() {
        app = App.started().until(this::barReady, 10);
    }

    private boolean barReady() {
        // Ready means the left button is enabled and no helper menu is showing; before that, the
        // Menu key has no effect.
        return leftButton() == ButtonState.NORMAL && !CGHelperMenu.getIsHelperMenuDisplayed();
    }

    private void tap(Object owner, String button) {
        app.tap(KeysTest.<Entity>get(owner, button));
        app.run(0.5);
    }

    private static ButtonState leftButton() {
        return KeysTest.<CGHelperButton>get(get(SPMenuManager.getInstance(), "bottomBar"), "leftButton").getState();
    }

    /** The exit alert the game scene holds while it is up. */
    private static CGCloseAlert exitAlert() {
        // Null when no alert is up, which the assertions after continue rely on.
        return get(CGSceneManager.getCurrentScene(), "helperAlert");
    }

    private ViewGroup layout(int id) {
        return app.activity.findViewById(id);
    }

    private static SPGame game() {
        return SPGameManager.getInstance().getGame();
    }

    /**
     * A typed shortcut for MenusTest.get. T is inferred from the call site, so a field of another
     * type fails with ClassCastException where the value is used.
     */
    private static <T> T get(Object owner, String name) {
        return MenusTest.get(owner, name);
    }
}
