/*
 * Robolectric tests that drive the card menus as a player would: open a bottom-bar menu, switch to
 * a tab, page forward to an item and tap its Download button, then run the app clock until the
 * expected state appears. The helpers read private fields by name through MenusTest.get, so they
 * depend on field names such as "pages", "mChildren", "requestMap" and "client". quiet waits until
 * both HTTP clients' thread pools have finished their tasks. holdingHost takes the file host's
 * port and blocks every request until a latch opens, so downloads can be cancelled while in
 * flight. The @After hook clears parse.data, so a test that points it at another JSON file does
 * not affect the next test.
 */
package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperBitmap;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperPage;
import com.garretia.cardgames.helper.CGHelperScroll;
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.cardgames.manager.CGDownloadManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.scene.SPGameScene;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sun.net.httpserver.HttpServer;

import org.andengine.audio.music.Music;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Jobs 2 to 5 of issue 9: decks and themes (list, download, selection, cancel, failure, offline), other
 * games, push channels; through the Parse stand-in's data and the file host.
 */
public class ServerJobsTest extends AppTest {

    /**
     * Restores the default Parse data after a test, such as the refused-download test, has pointed
     * it at another file.
     */
    @After
    public void shippedData() {
        System.clearProperty("parse.data");
    }

    @Test
    public void deckTabListsTheDecksAndADownloadedDeckIsDealt() {
        App app = App.started();
        Object menu = openRightMenu(app);
        CGHelperScroll decks = tab(app, menu, "deckButton", "deckMenu");
        // Titles come back in page order; index 1 (Sicilian) is the deck downloaded below, and it
        // gets the id "02".
        assertEquals(Arrays.asList("Napoletane", "Sicilian", "Piacentine"), titles(decks));
        // Previews load asynchronously; a width of 200 means the downloaded image has replaced the
        // 250-wide placeholder.
        app.until(() -> preview(decks, 1).getWidth() == 200 && preview(decks, 2).getWidth() == 200, 5);

        // The first deck's shirt texture is kept so the test can check afterwards that switching
        // decks unloaded it.
        ITexture shirt = CGDeckManager.getInstance().getCardShirtRegion().getTexture();
        download(app, decks, 1);
        // Waits up to 10 seconds for the new selection, then runs one more second so the new deal
        // settles.
        app.until(() -> "02".equals(CGDeckManager.getInstance().getDeckSelectedID()), 10).run(1);
        assertTrue(new File(CGDownloadManager.getDeckPath("02"), "A1").isFile());
        assertFalse("the first deck's atlases are unloaded", loaded(app).contains(shirt));
        // Reads the sprite of the first card in the human player's hand, so the size check applies
        // to the dealt deck.
        ITextureRegion image = region(get(SPGameManager.getInstance().getGame().getPlayer().getCards().get(0), "image"));
        assertEquals("the card shows the downloaded 132x220 image", 132, image.getWidth(), 0);
        assertEquals(220, image.getHeight(), 0);
        assertFalse(CGHelperAlert.getIsHelperAlertDisplayed());
    }

    @Test
    public void themeTabListsTheThemesAndADownloadedThemeChangesBackgroundAndMusic() {
        App app = App.started();
        // The same background sprite is kept, so the test can see its texture region being
        // replaced rather than the sprite.
        Object background = get(CGSceneManager.getCurrentScene(), "themeBackground");
        ITextureRegion wallpaper = region(background);
        Music music = (Music) get(CGThemeManager.getInstance(), "themeMusic");
        assertTrue(music.isPlaying());
        Object menu = openRightMenu(app);
        CGHelperScroll themes = tab(app, menu, "themeButton", "themeMenu");
        assertEquals(Arrays.asList("Red Casino", "Green Casino", "Wood", "Blue Night"), titles(themes));
        app.until(() -> preview(themes, 2).getWidth() == 200 && preview(themes, 3).getWidth() == 200, 5);

        // Index 2 is "Wood", which gets the id "03".
        download(app, themes, 2);
        app.until(() -> "03".equals(CGThemeManager.getInstance().getThemeSelectedID()), 10).run(1);
        assertTrue(new File(CGDownloadManager.getThemePath("03"), "wallpaper_03").isFile());
        assertTrue(new File(CGDownloadManager.getThemePath("03"), "music_03").isFile());
        assertNotSame(wallpaper, region(background));
        assertFalse("the old wallpaper's atlas is unloaded", loaded(app).contains(wallpaper.getTexture()));
        assertSame(CGThemeManager.getInstance().getThemeSelectedRegion(), region(background));
        Music theme = (Music) get(CGThemeManager.getInstance(), "themeMusic");
        // The old music must be stopped and a different Music object playing in its place.
        assertTrue(theme != music && theme.isPlaying() && !music.isPlaying());
        assertFalse(CGHelperAlert.getIsHelperAlertDisplayed());
    }

    @Test
    public void downloadsCancelledWhileTheHostHoldsThemAreNotSelected() throws Exception {
        App app = App.started();
        Object menu = openRightMenu(app);
        CGHelperScroll themes = tab(app, menu, "themeButton", "themeMenu");
        CGHelperScroll decks = tab(app, menu, "deckButton", "deckMenu");
        // Lets the preview downloads finish against the real file host first, so the held host
        // below receives only the two downloads.
        quiet(app);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer host = holdingHost(release);
        try {
            download(app, decks, 1);
            // Cancels the deck download while its request is still blocked on the held host.
            cancelled(app);
            // The deck tab is showing now, so the theme tab has to be tapped again before its page
            // can be reached.
            tab(app, menu, "themeButton", "themeMenu");
            download(app, themes, 2);
            cancelled(app);
            // Releases the held requests so that their late responses arrive; quiet then waits for
            // their callbacks, which must not select anything.
            release.countDown();
            quiet(app);
        } finally {
            // Counting down again does nothing if the latch is already open, but it unblocks
            // handler threads when an assertion failed before release, so stop can return.
            release.countDown();
            host.stop(0);
        }
        assertEquals("01", CGDeckManager.getInstance().getDeckSelectedID());
        assertEquals("01", CGThemeManager.getInstance().getThemeSelectedID());
        assertFalse(CGDownloadManager.getIsDeckInStorage("02"));
        assertFalse(CGDownloadManager.isThemeInStorage("03"));
        assertTrue(alerts().isEmpty());
    }

    @Test
    public void refusedDownloadsShowTheErrorOnceAndTheGameGoesOn() throws Exception {
        // Points the Parse data at a file whose entries the file host cannot serve; the app is
        // relaunched so it runs against this data.
        System.setProperty("parse.data", "src/test/resources/server/missing-files.json");
        App app = App.relaunch();
        app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene, 20);
        Object menu = openRightMenu(app);
        CGHelperScroll decks = tab(app, menu, "deckButton", "deckMenu");
        download(app, decks, 1);
        failed(app);
        closeOnly(app, R.string.helper_alert_messageerror);
        // A preview whose download was refused keeps the placeholder, which is 250 wide rather
        // than 200.
        assertEquals("the refused preview leaves the placeholder", 250, preview(decks, 1).getWidth(), 0);

        CGHelperScroll themes = tab(app, menu, "themeButton", "themeMenu");
        download(app, themes, 2);
        failed(app);
        closeOnly(app, R.string.helper_alert_messageerror);
        assertEquals("01", CGDeckManager.getInstance().getDeckSelectedID());
        assertEquals("01", CGThemeManager.getInstance().getThemeSelectedID());
        assertFalse("touches reach the game again", CGHelperAlert.getIsHelperAlertDisplayed());
        assertTrue(CGSceneManager.getCurrentScene() instanceof SPGameScene);
    }

    @Test
    public void aDeckThatCannotBeSavedFailsWithTheError() throws Exception {
        App app = App.started();
        // The storage can't take the deck: a file stands where its folder goes.
        File folder = new File(CGDownloadManager.getDeckPath("02"));
        folder.getParentFile().mkdirs();
        // createNewFile returns false if the path already exists, so this also checks that no deck
        // "02" folder was there beforehand.
        assertTrue(folder.createNewFile());
        Object menu = openRightMenu(app);
        CGHelperScroll decks = tab(app, menu, "deckButton", "deckMenu");
        download(app, decks, 1);
        failed(app);
        closeOnly(app, R.string.helper_alert_messageerror);
        assertEquals("01", CGDeckManager.getInstance().getDeckSelectedID());
    }

    @Test
    public void offlineDownloadsShowTheNoInternetAlert() {
        App app = App.started();
        Object menu = openRightMenu(app);
        CGHelperScroll themes = tab(app, menu, "themeButton", "themeMenu");
        CGHelperScroll decks = tab(app, menu, "deckButton", "deckMenu");
        quiet(app);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline, so the no-internet alert appears
        // right after the tap, with no wait for a failure.
        shadowOf(network).setActiveNetworkInfo(null);
        download(app, decks, 1);
        closeOnly(app, R.string.helper_alert_messagenointernet);
        tab(app, menu, "themeButton", "themeMenu");
        download(app, themes, 2);
        closeOnly(app, R.string.helper_alert_messagenointernet);
        // Waits out any requests so the storage checks below cannot be passed only because a
        // download has not finished yet.
        quiet(app);
        assertFalse(CGDownloadManager.getIsDeckInStorage("02"));
        assertFalse(CGDownloadManager.isThemeInStorage("03"));
    }

    @Test
    public void gamesTabListsTheOtherGamesInOrderWithTheirImages() {
        App app = App.started();
        Object menu = openMenu(app, "leftButton", "menuLeft");
        CGHelperScroll games = tab(app, menu, "gamesButton", "gamesMenu");
        assertEquals(Arrays.asList("Briscola", "Tressette"), titles(games));
        app.until(() -> preview(games, 0).getWidth() == 200 && preview(games, 1).getWidth() == 200, 5);
    }

    @Test
    public void installationJoinsTheAppChannelAndEnglish() {
        App.launch();
        // Exactly one installation is in both the app channel and "EN", and none is in "IT".
        assertEquals(1, installations("ScopaPro", "EN"));
        assertEquals(0, installations("IT"));
    }

    @Test
    @Config(qualifiers = "+it")
    public void italianInstallationJoinsTheAppChannelAndItalian() {
        App.launch();
        assertEquals(1, installations("ScopaPro", "IT"));
        assertEquals(0, installations("EN"));
    }

    // The menus, tapped as a player does.

    private static Object openRightMenu(App app) {
        return openMenu(app, "rightButton", "menuRight");
    }

    /** Taps a bottom bar button once the deal has enabled it. */
    private static Object openMenu(App app, String button, String menu) {
        // Bottom-bar buttons stay disabled until the deal ends, so the tap waits up to 5 seconds
        // for NORMAL and then runs one second while the menu opens.
        CGHelperButton open = (CGHelperButton) get(get(SPMenuManager.getInstance(), "bottomBar"), button);
        app.until(() -> open.getState() == CGHelperButton.ButtonState.NORMAL, 5).tap(open).run(1);
        return get(SPMenuManager.getInstance(), menu);
    }

    /** Taps a menu's tab and waits for its scroll's pages. */
    private static CGHelperScroll tab(App app, Object menu, String button, String scroll) {
        app.tap((CGHelperButton) get(menu, button));
        CGHelperScroll pages = (CGHelperScroll) get(menu, scroll);
        // A scroll's pages list stays null until its items have been loaded.
        app.until(() -> get(pages, "pages") != null, 5);
        return pages;
    }

    private static List<String> titles(CGHelperScroll scroll) {
        List<String> titles = new ArrayList<>();
        for (Object page : (List<?>) get(scroll, "pages")) {
            titles.add((String) get(page, "title"));
        }
        return titles;
    }

    private static CGHelperPage page(CGHelperScroll scroll, int index) {
        return (CGHelperPage) ((List<?>) get(scroll, "pages")).get(index);
    }

    private static ITextureRegion preview(CGHelperScroll scroll, int index) {
        return region(get(page(scroll, index), "imageSprite"));
    }

    /** Pages forward to the item and taps its Download button. */
    private static void download(App app, CGHelperScroll scroll, int index) {
        // Taps Next until the page is visible; an index past the last page makes List.get throw.
        while (!page(scroll, index).isVisible()) {
            app.tap((CGHelperButton) get(scroll, "nextButton"));
        }
        app.tap((CGHelperButton) get(page(scroll, index), "button")).run(0.5);
    }

    /** Checks that one alert shows, with the message, and closes it. */
    private static void closeOnly(App app, int message) {
        List<CGHelperAlert> shown = alerts();
        assertEquals(1, shown.size());
        // The alert's message is compared with the resource text in the activity's current locale.
        assertEquals(app.activity.getString(message), get(shown.get(0), "message"));
        app.tap((CGHelperButton) get(shown.get(0), "cancel")).run(0.5);
        assertTrue(alerts().isEmpty());
    }

    /** Taps Cancel, then runs the clock until the HTTP client, which cancels on threads of its own, has cancelled the requests. */
    private static void cancelled(App app) {
        // requestMap holds the download client's request handles per context, and here that
        // context is the activity.
        Map<?, List<RequestHandle>> requests = MenusTest.get(get(CGDownloadManager.class, "client"), "requestMap");
        // The handles are copied before Cancel is tapped, because cancelling removes the
        // activity's entry from the map.
        List<RequestHandle> held = new ArrayList<>(requests.get(app.activity));
        // The only visible alert at this point is the download's progress alert, and its Cancel
        // button is tapped.
        app.tap((CGHelperButton) get(alerts().get(0), "cancel")).run(0.5);
        // The client cancels on its own threads, so the wait needs both conditions: the entry is
        // gone and every held handle reports cancelled.
        app.until(() -> !requests.containsKey(app.activity) && held.stream().allMatch(RequestHandle::isCancelled), 5);
    }

    /** Runs the clock until the download's failure has replaced its progress alert. */
    private static void failed(App app) {
        String error = app.activity.getString(R.string.helper_alert_messageerror);
        // Alerts are matched by message text, so the progress alert is not mistaken for the error;
        // half a second more lets the error alert settle.
        app.until(() -> alerts().stream().anyMatch(alert -> error.equals(get(alert, "message"))), 10).run(0.5);
    }

    private static List<CGHelperAlert> alerts() {
        List<CGHelperAlert> shown = new ArrayList<>();
        // Walks the children of the menu manager's parent scene; alerts that are still attached
        // but hidden are not counted.
        for (Object child : (List<?>) get(CGMenuManager.getParentScene(), "mChildren")) {
            if (child instanceof CGHelperAlert && ((CGHelperAlert) child).isVisible()) {
                shown.add((CGHelperAlert) child);
            }
        }
        return shown;
    }

    // The server side.

    /** Runs the clock until the project's HTTP clients have no request left, and their callbacks have run. */
    private static void quiet(App app) {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        for (Class<?> c : Arrays.asList(CGDownloadManager.class, CGHelperBitmap.class)) {
            // The download manager and the bitmap helper each keep their own client, and a pool
            // from each is watched.
            pools.add((ThreadPoolExecutor) ((AsyncHttpClient) get(c, "client")).getThreadPool());
        }
        // A pool is done when its completed-task count has caught up with its task count; half a
        // second more lets the callbacks posted from those tasks run.
        app.until(() -> pools.stream().allMatch(pool -> pool.getCompletedTaskCount() == pool.getTaskCount()), 10).run(0.5);
    }

    /** Stands on the file host's port in its place, answering from its folder only once released. */
    private static HttpServer holdingHost(CountDownLatch release) throws Exception {
        server.FileHost.stop();
        // Binds loopback port 8765, the port that the file host used; a backlog of 0 means the
        // system default.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        host.createContext("/", exchange -> {
            try {
                // Every request thread blocks here until the latch opens; on interrupt the flag is
                // restored and the request is answered anyway.
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Serves the file under stubs/server/files at the request path, with its exact length
            // as the content length.
            byte[] body = Files.readAllBytes(new File("stubs/server/files", exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        host.start();
        return host;
    }

    /** The installations in the Parse stand-in's store that have all the channels. */
    private static int installations(String... channels) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_Installation");
        for (String channel : channels) {
            query.whereEqualTo("channels", channel);
        }
        // Holds -1 until the callback runs, so a callback that never ran makes the count
        // assertions fail.
        int[] found = {-1};
        query.findInBackground((objects, e) -> found[0] = objects.size());
        // The query callback is posted to the main looper, and idling that looper delivers it
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    /** The textures that the engine holds loaded. */
    static Set<?> loaded(App app) {
        // Reads the engine texture manager's set of loaded textures, which the tests check to see
        // that atlases have been unloaded.
        return (Set<?>) get(app.activity.getTextureManager(), "mTexturesLoaded");
    }

    private static ITextureRegion region(Object sprite) {
        return (ITextureRegion) get(sprite, "mTextureRegion");
    }

    private static Object get(Object object, String name) {
        // Every field that this class reads goes through here by name; it is passed both instances
        // and Class objects.
        return MenusTest.get(object, name);
    }
}
