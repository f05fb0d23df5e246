/*
 * Reaches the left menu, the right menu and the end-of-game and end-of-match views through taps on
 * render-surface entities, advancing the clock between steps. It then checks alerts, saved stats,
 * web modals, started intents, audio, theme and deck state. Every test first calls start or
 * relaunch, which set the shared app field that all tap and read helpers use. open taps a
 * bottom-bar button, optionally taps a tab, and returns a submenu. That submenu, like the alerts
 * and the managers' state, is read through the reflective get, which walks the class hierarchy.
 */
package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperPage;
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.cardgames.manager.CGSharedPreferences;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.garretia.scopapro.scene.SPGameScene;
import com.garretia.scopapro.view.SPDetailView;
import com.google.android.gms.games.Games;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The left and right menus and the end views (issue 8), reached as a player reaches them: taps on the bottom bar,
 * the tabs and the buttons of the render surface, with the clock running. Entities are found through their fields.
 */
public class MenusTest extends AppTest {
    /**
     * Files made here are deleted after each test; the games-tab error test writes its file-host
     * data into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Assigned only by start or relaunch; until then every helper that taps, runs the clock or
     * reads the activity fails on null.
     */
    private App app;

    // Left menu

    @Test
    public void newGameAsksWithTheHandsMessageAndOkRestartsAtTheLevel() {
        // On the first hand the prompt carries no points warning, and cancelling keeps the same
        // game object.
        start();
        SPGame first = game();
        tap(left(null, "playMenu"), "singlePlayerButton");
        assertEquals("Start a new game at level Easy?", message());
        tap(alert(), "cancel");
        assertSame(first, game());
        tap(get(SPMenuManager.getInstance(), "bottomBar"), "leftButton");
        // Plays until the first hand is over, then waits for a full three-card hand and a ready
        // bar, so the second prompt adds the points warning.
        app.play(() -> !game().getIsFirstHand());
        app.until(() -> game().getPlayer().getCards().size() == 3 && barReady(), 20);
        tap(left(null, "playMenu"), "singlePlayerButton");
        assertEquals("Start a new game at level Easy? You will lose 11 points.", message());
        tap(alert(), "button");
        assertNotSame(first, game());
        assertTrue(game().getIsFirstHand());
        assertEquals(1, game().getLevel());
        // The abandoned game counts once in the total games.
        assertEquals(1, SPStatsManager.getInstance().getTotalGame());
        app.run(0.5);
        // Half a second after OK the left menu field is cleared, so the menu is gone rather than
        // hidden.
        assertNull(get(SPMenuManager.getInstance(), "menuLeft"));
    }

    @Test
    public void statsTabShowsTheSavedStats() throws Exception {
        start();
        SPStatsManager stats = SPStatsManager.getInstance();
        // Three games, two of them won: the values shown are 3 games, 2 wins, 40 points (13 + 20 +
        // 7), 7200 s as 2:00, and 66% (2 of 3, cut down rather than rounded).
        stats.saveGameStats(true, 13, 1);
        stats.saveGameStats(true, 20, 2);
        stats.saveGameStats(false, 7, 1);
        stats.getStats().setTotalGameTime(7200);
        // Stopping and relaunching makes the tab show the stats the app saved, not the live
        // object.
        app.controller.pause().stop();
        relaunch();
        List<String> shown = texts(left("statsButton", "statsMenu"));
        // The first six Text children of the stats menu come before the values checked here, so
        // this index range depends on child order.
        assertEquals(List.of("3", "2", "40", "2:00", "66%", "13"), shown.subList(6, 12));
    }

    @Test
    public void guideAndRulesOpenTheWebModalWhichCloseOrBackCloses() {
        start();
        Object info = left("infoButton", "infoMenu");
        tap(info, "guideButton");
        assertEquals("file:///android_asset/html/guide2en.html", webUrl());
        // Close empties the web layout and hides it; the back key below also empties it and clears
        // modalView.
        tap(get(SPMenuManager.getInstance(), "modalView"), "closeButton");
        assertEquals(0, webLayout().getChildCount());
        assertEquals(View.INVISIBLE, webLayout().getVisibility());
        tap(info, "rulesButton");
        assertEquals("file:///android_asset/html/guide3en.html", webUrl());
        app.key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, webLayout().getChildCount());
        assertNull(get(SPMenuManager.getInstance(), "modalView"));
    }

    @Test
    public void feedbackSendsAMailWithTheVersionAndRateOpensTheStore() {
        start();
        Object info = left("infoButton", "infoMenu");
        tap(info, "mailButton");
        // The mail goes through a chooser, so chosen checks ACTION_CHOOSER and unwraps the inner
        // ACTION_SEND intent.
        Intent mail = chosen(started());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@scopapro.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Scopa Pro 2.1 feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Version: 2.1\nBootloader: "));
        tap(info, "rateButton");
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("samsungapps://ProductDetail/com.garretia.scopapro", rate.getDataString());
    }

    @Test
    public void gameButtonOpensTheItalianGuideOnlyInItalian() {
        // The default locale is saved and restored in finally so later tests keep it.
        Locale locale = Locale.getDefault();
        try {
            start();
            Object info = left("infoButton", "infoMenu");
            // Outside Italian the games button is disabled, and tapping it opens no web view.
            assertEquals(ButtonState.DISABLED, state(info, "gamesButton"));
            tap(info, "gamesButton");
            assertEquals(0, webLayout().getChildCount());
            tap(get(SPMenuManager.getInstance(), "bottomBar"), "leftButton");
            // The left menu is closed and opened again after the locale change, because the
            // disabled state checked above is what the menu showed when it was first opened.
            Locale.setDefault(Locale.ITALY);
            info = left("infoButton", "infoMenu");
            tap(info, "gamesButton");
            assertEquals("file:///android_asset/html/guide1it.html", webUrl());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void shareButtonsOpenTheirLinksAndMailSharesTheStoreLink() {
        start();
        Object share = left("shareButton", "shareMenu");
        tap(share, "googleButton");
        assertEquals(getString(R.string.app_url_google), started().getDataString());
        tap(share, "facebookButton");
        assertEquals(getString(R.string.app_url_facebook), started().getDataString());
        tap(share, "twitterButton");
        assertEquals(getString(R.string.app_url_twitter), started().getDataString());
        tap(share, "mailButton");
        Intent mail = chosen(started());
        assertEquals("Play Scopa with me", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I'm playing Scopa Pro. Get it here: " + getString(R.string.app_url_web_samsung_store),
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gamesTabListsTheOtherGamesPagesAroundAndOpensAGamesStorePage() {
        start();
        Object games = left("gamesButton", "gamesMenu");
        // The list loads after the tab opens, so the test waits up to 5 s for isDataLoaded before
        // reading pages.
        app.until(() -> MenusTest.<Boolean>get(games, "isDataLoaded"), 5);
        List<CGHelperPage> pages = get(games, "pages");
        assertEquals(List.of("Briscola", "Tressette"), List.of(get(pages.get(0), "title"), get(pages.get(1), "title")));
        Object placeholder = CGGraphicManager.getInstance().getMenuPlaceholderTextureRegion();
        // Page images start as the shared placeholder region and are swapped when each image
        // arrives.
        app.until(() -> pages.stream().allMatch(p -> get(get(p, "imageSprite"), "mTextureRegion") != placeholder), 10);
        assertTrue(pages.get(0).isVisible());
        // Next from the last page wraps to the first, and back from the first wraps to the last.
        tap(games, "nextButton");
        assertTrue(pages.get(1).isVisible() && !pages.get(0).isVisible());
        tap(games, "nextButton");
        assertTrue(pages.get(0).isVisible());
        tap(games, "backButton");
        assertTrue(pages.get(1).isVisible());
        tap(pages.get(1), "button");
        assertEquals("samsungapps://ProductDetail/org.example.tressette", started().getDataString());
    }

    @Test
    public void gamesTabShowsTheErrorTextWhenNoOtherGameIsListed() throws Exception {
        File data = folder.newFile("parse-data.json");
        // The only entry is the app itself, so no other game is left to list.
        Files.writeString(data.toPath(), "{\"MoreApps_android\": [{\"name\": \"Scopa Pro\", \"order\": 0}]}");
        System.setProperty("parse.data", data.getPath());
        try {
            // Relaunching after setting parse.data makes the file host serve this file; the
            // property is cleared in finally so later launches get the default data.
            relaunch();
            Object games = left("gamesButton", "gamesMenu");
            app.until(() -> MenusTest.<Boolean>get(games, "isDataLoaded"), 5);
            assertTrue(MenusTest.<Entity>get(games, "errorText").isVisible());
            assertFalse(MenusTest.<Entity>get(games, "loadingText").isVisible());
        } finally {
            System.clearProperty("parse.data");
        }
    }

    // Right menu

    @Test
    public void anUnlockedLevelAsksAndOkStartsAGameAtThatLevel() {
        start();
        // A win at level 1 unlocks Medium.
        SPStatsManager.getInstance().saveGameStats(true, 12, 1);
        Object level = right(null, "levelMenu");
        assertEquals(ButtonState.SELECTED, state(level, "easyLevelButton"));
        tap(level, "mediumLevelButton");
        assertEquals("Start a new game at level Medium?", message());
        SPGame before = game();
        tap(alert(), "button");
        assertNotSame(before, game());
        assertEquals(2, game().getLevel());
        app.run(0.5);
        assertNull(get(SPMenuManager.getInstance(), "menuRight"));
    }

    @Test
    public void aLockedLevelTellsWhyAndStartsNothing() {
        start();
        SPGame before = game();
        tap(right(null, "levelMenu"), "hardLevelButton");
        assertEquals("Level Hard is locked: win at level Medium first.", message());
        // A locked level's alert has no OK button, only cancel; once it is cancelled, no visible
        // alert remains.
        assertNull(get(alert(), "button"));
        tap(alert(), "cancel");
        assertNull(alert());
        assertSame(before, game());
    }

    @Test
    public void hintToggleIsKeptAndReachesTheGameAndIsDisabledAtPro() {
        start();
        // Hints are on at start, so the playable card is highlighted.
        assertEquals(CGCard.CardStatus.HIGHLIGHTED, game().getPlayer().getCards().get(0).getStatus());
        tap(right(null, "levelMenu"), "hintButton");
        assertFalse(SPGameManager.getInstance().getIsHintEnabled());
        assertFalse(game().getIsHintEnabled());
        // Turning hints off reaches both the manager and the running game, and the card drops back
        // to DEFAULT.
        assertEquals(CGCard.CardStatus.DEFAULT, game().getPlayer().getCards().get(0).getStatus());
        tap(get(SPMenuManager.getInstance(), "bottomBar"), "rightButton");
        Object level = right(null, "levelMenu");
        assertEquals(ButtonState.NORMAL, state(level, "hintButton"));
        tap(level, "hintButton");
        assertEquals(CGCard.CardStatus.HIGHLIGHTED, game().getPlayer().getCards().get(0).getStatus());
        // A win at level 3 unlocks the pro level, where the hint button is disabled, a warning
        // shows, and taps leave hints off.
        SPStatsManager.getInstance().saveGameStats(true, 12, 3);
        tap(get(SPMenuManager.getInstance(), "bottomBar"), "rightButton");
        tap(right(null, "levelMenu"), "proLevelButton");
        tap(alert(), "button");
        app.until(this::barReady, 10);
        level = right(null, "levelMenu");
        assertEquals(ButtonState.DISABLED, state(level, "hintButton"));
        assertTrue(MenusTest.<Entity>get(level, "warning").isVisible());
        tap(level, "hintButton");
        assertEquals(ButtonState.DISABLED, state(level, "hintButton"));
        assertFalse(game().getIsHintEnabled());
    }

    @Test
    public void targetPointsCycleThroughElevenToFiftyOneAndAreDroppedUnsaved() {
        start();
        Object rules = right("rulesButton", "rulesMenu");
        // Each tap steps the target by 10 and wraps from 51 back to 11; Save shows only while the
        // value differs from the game's.
        for (String points : new String[] {"21", "31", "41", "51", "11"}) {
            tap(rules, "pointsButton");
            assertEquals(points, text(get(rules, "pointLabel")));
            assertEquals(!points.equals("11"), MenusTest.<Entity>get(rules, "saveButton").isVisible());
        }
        // Another tab and back: the unsaved 21 gives way to the game's 11.
        tap(rules, "pointsButton");
        // Switching tabs rebuilds the rules view from the game, so the unsaved 21 is lost.
        Object menu = get(SPMenuManager.getInstance(), "menuRight");
        tap(menu, "levelButton");
        tap(menu, "rulesButton");
        assertEquals("11", text(get(rules, "pointLabel")));
        assertFalse(MenusTest.<Entity>get(rules, "saveButton").isVisible());
    }

    @Test
    public void reBelloNapolaAndScopaDAssiToggle() {
        start();
        Object rules = right("rulesButton", "rulesMenu");
        for (String rule : new String[] {"reBelloButton", "napolaButton", "scopaAssiButton"}) {
            tap(rules, rule);
            assertEquals(ButtonState.SELECTED, state(rules, rule));
            // Save is visible only while a rule differs from the game's; toggling back hides it
            // again.
            assertTrue(MenusTest.<Entity>get(rules, "saveButton").isVisible());
            tap(rules, rule);
            assertEquals(ButtonState.NORMAL, state(rules, rule));
            assertFalse(MenusTest.<Entity>get(rules, "saveButton").isVisible());
        }
    }

    @Test
    public void saveAsksAndOkStartsAGameWithTheRulesWhichAreKept() {
        start();
        Object rules = right("rulesButton", "rulesMenu");
        tap(rules, "pointsButton");
        tap(rules, "reBelloButton");
        tap(rules, "scopaAssiButton");
        tap(rules, "saveButton");
        assertEquals("Start a new game at level Easy?", message());
        SPGame before = game();
        tap(alert(), "button");
        assertNotSame(before, game());
        assertEquals(21, game().getPoints());
        // The saved rules reach the new game as the bitwise OR of the two rule flags.
        assertEquals(SPGameManager.GameRules.RE_BELLO.value | SPGameManager.GameRules.SCOPA_ASSI.value, game().getRules());
        app.until(this::barReady, 10);
        // The menu reopened after the new game shows the saved values, with Save hidden because
        // nothing differs.
        rules = right("rulesButton", "rulesMenu");
        assertEquals("21", text(get(rules, "pointLabel")));
        assertEquals(ButtonState.SELECTED, state(rules, "reBelloButton"));
        assertEquals(ButtonState.NORMAL, state(rules, "napolaButton"));
        assertEquals(ButtonState.SELECTED, state(rules, "scopaAssiButton"));
        assertFalse(MenusTest.<Entity>get(rules, "saveButton").isVisible());
    }

    @Test
    public void soundAndMusicSwitchesAreKeptAndObeyed() throws Exception {
        start();
        assertTrue(music().isPlaying());
        Object audio = right("audioButton", "audioMenu");
        // Play counts are compared, not absolute, because the click sound has already played
        // before this.
        int clicks = click().getPlayCount();
        tap(audio, "soundButton");
        tap(audio, "musicButton");
        // Across the two taps the click plays only once.
        assertEquals(clicks + 1, click().getPlayCount());
        assertFalse(music().isPlaying());
        assertFalse(CGSharedPreferences.getInstance().getIsSoundEnabled());
        assertFalse(CGSharedPreferences.getInstance().getIsMusicEnabled());
        // After relaunch the switches come back off from preferences, and music stays silent.
        relaunch();
        assertFalse(music().isPlaying());
        audio = right("audioButton", "audioMenu");
        assertEquals(ButtonState.NORMAL, state(audio, "soundButton"));
        assertEquals(ButtonState.NORMAL, state(audio, "musicButton"));
        tap(audio, "soundButton");
        tap(audio, "musicButton");
        // The relaunch leaves a click sound whose count starts again, so re-enabling gives an
        // absolute count of 1.
        assertEquals(1, click().getPlayCount());
        assertTrue(music().isPlaying());
    }

    @Test
    public void aBuiltInThemeIsSelectedWithItsBackgroundAndMusic() {
        start();
        Object themes = right("themeButton", "themeMenu");
        app.until(() -> MenusTest.<Boolean>get(themes, "isDataLoaded"), 5);
        List<CGHelperPage> pages = get(themes, "pages");
        // The theme list holds four pages once loaded.
        assertEquals(4, pages.size());
        Object background = get(CGSceneManager.getCurrentScene(), "themeBackground");
        Object oldRegion = get(background, "mTextureRegion");
        Music oldMusic = music();
        tap(themes, "nextButton");
        // The second page's button selects theme 02. The scene background switches to that theme's
        // region, and a new music object plays while the old one stops.
        tap(pages.get(1), "button");
        assertEquals("02", CGThemeManager.getInstance().getThemeSelectedID());
        assertSame(CGThemeManager.getInstance().getThemeSelectedRegion(), get(background, "mTextureRegion"));
        assertNotSame(oldRegion, get(background, "mTextureRegion"));
        assertNotSame(oldMusic, music());
        assertFalse(oldMusic.isPlaying());
        assertTrue(music().isPlaying());
        // Choosing a theme also closes the right menu.
        assertNull(get(SPMenuManager.getInstance(), "menuRight"));
    }

    @Test
    public void theBuiltInDeckIsSelectedAndShown() {
        start();
        Object decks = right("deckButton", "deckMenu");
        app.until(() -> MenusTest.<Boolean>get(decks, "isDataLoaded"), 5);
        CGHelperPage page = MenusTest.<List<CGHelperPage>>get(decks, "pages").get(0);
        assertTrue(page.isVisible());
        assertEquals("01", CGDeckManager.getInstance().getDeckSelectedID());
        // The selected deck's button shows the active-status string, and its image is no longer
        // the placeholder.
        assertEquals(getString(R.string.helper_statusactive), text(get(get(page, "button"), "textNormal")));
        assertNotSame(CGGraphicManager.getInstance().getMenuPlaceholderTextureRegion(),
                get(get(page, "imageSprite"), "mTextureRegion"));
    }

    // End views

    @Test
    public void endOfGameShareTipOpensItsLinkStoresItAndAddsItsPointsAndContinueGoesOn() {
        // Names the player whose leaderboard scores the games service records; it is cleared in
        // finally.
        System.setProperty("gms.player.id", "tip-player");
        try {
            start();
            // With share keys 1 and 3 already set, the tip offered is the one for key 2. Tapping
            // it opens the app_url_google link and sets key 2.
            CGSharedPreferences.getInstance().setShare1Key(true);
            CGSharedPreferences.getInstance().setShare3Key(true);
            SPGame first = game();
            Object view = app.playToTheEnd();
            app.tap(MenusTest.<Entity>get(view, "tip"));
            assertEquals(getString(R.string.app_url_google), started().getDataString());
            assertTrue(CGSharedPreferences.getInstance().getShare2Key());
            // The general leaderboard then holds the saved total points plus twice SHARE.
            assertEquals(Long.valueOf(SPStatsManager.getInstance().getTotalPoints() + 2 * SPStatsManager.SHARE),
                    Games.Leaderboards.getScores("tip-player").get(getString(R.string.leaderboard_general)));
            tap(view, "continueButton");
            // An ad may cover the screen after Continue. Every view described as Close ad is
            // clicked so the new game can start; then 1 s runs.
            ArrayList<View> close = new ArrayList<>();
            app.activity.getWindow().getDecorView().findViewsWithText(close, "Close ad",
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            close.forEach(View::performClick);
            app.run(1);
            assertNotSame(first, game());
            assertTrue(game().getIsFirstHand());
        } finally {
            System.clearProperty("gms.player.id");
        }
    }

    @Test
    public void endOfGameRateTipOpensTheSamsungStore() {
        start();
        // With keys 2 and 3 set, the tip is the one for key 1: it opens the store page and sets
        // key 1.
        CGSharedPreferences.getInstance().setShare2Key(true);
        CGSharedPreferences.getInstance().setShare3Key(true);
        app.tap(MenusTest.<Entity>get(app.playToTheEnd(), "tip"));
        assertEquals("samsungapps://ProductDetail/com.garretia.scopapro", started().getDataString());
        assertTrue(CGSharedPreferences.getInstance().getShare1Key());
    }

    @Test
    public void eachEndOfMatchCategoryOpensItsDetailViewWhichClosesAgain() {
        start();
        // Plays until the match's end view exists, then lets it settle for half a second.
        app.play(() -> endMatchView() != null);
        app.run(0.5);
        Object view = endMatchView();
        String[] columns = {"Carte", "Denari", "Settebello", "Primiera", "Scopa"};
        // Types 1 to 5 follow the column order; the detail view's type field must match.
        for (int type = 1; type <= 5; type++) {
            tap(view, "player" + columns[type - 1] + "PointButton");
            // A disabled category button opens no detail view, so it is skipped.
            if (state(view, "player" + columns[type - 1] + "PointButton") == ButtonState.DISABLED) {
                assertNull(get(view, "detailView"));
                continue;
            }
            Object detail = get(view, "detailView");
            assertEquals(type, (int) MenusTest.<Integer>get(detail, "type"));
            assertTrue(SPDetailView.getIsDetailViewDisplayed());
            tap(detail, "closeButton");
            // Closing clears both the static displayed flag and the view's detailView field.
            assertFalse(SPDetailView.getIsDetailViewDisplayed());
            assertNull(get(view, "detailView"));
        }
    }

    // The program's start, and taps

    private void start() {
        // Takes the app already started and waits up to 10 s for the bar to take taps.
        app = App.started().until(this::barReady, 10);
    }

    private void relaunch() throws Exception {
        app = App.relaunch();
        // After a relaunch the game scene, the game and a full three-card hand must all exist
        // before the bar is checked.
        app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene && game() != null
                && game().getPlayer().getCards().size() == 3, 20);
        app.until(this::barReady, 10);
    }

    private void tap(Object owner, String button) {
        // Every tap is followed by 0.5 s of clock, so the menus and alerts it opens exist before
        // the next read.
        app.tap(MenusTest.<Entity>get(owner, button));
        app.run(0.5);
    }

    private Object left(String tab, String submenu) {
        return open("leftButton", "menuLeft", tab, submenu);
    }

    private Object right(String tab, String submenu) {
        return open("rightButton", "menuRight", tab, submenu);
    }

    private Object open(String barButton, String side, String tab, String submenu) {
        // The bar button toggles the side menu; the extra 0.3 s lets the menu field be set before
        // it is read.
        tap(get(SPMenuManager.getInstance(), "bottomBar"), barButton);
        app.run(0.3);
        Object menu = get(SPMenuManager.getInstance(), side);
        if (tab != null) {
            tap(menu, tab);
        }
        return get(menu, submenu);
    }

    private boolean barReady() {
        Object bar = get(SPMenuManager.getInstance(), "bottomBar");
        // The tests wait for this before opening a menu: the left button is NORMAL and no helper
        // menu is showing.
        return state(bar, "leftButton") == ButtonState.NORMAL && !CGHelperMenu.getIsHelperMenuDisplayed();
    }

    // What the app shows

    static Object endMatchView() {
        Object match = get(game(), "match");
        // Null while no match exists, so it can serve as a play condition before the match starts.
        return match == null ? null : get(match, "endMatchView");
    }

    private static SPGame game() {
        return SPGameManager.getInstance().getGame();
    }

    private CGHelperAlert alert() {
        // Returns the first visible alert among the menu parent scene's children. Hidden alerts
        // are skipped, so a dismissed one is not returned.
        for (Object child : MenusTest.<List<?>>get(CGMenuManager.getParentScene(), "mChildren")) {
            if (child instanceof CGHelperAlert && ((Entity) child).isVisible()) {
                return (CGHelperAlert) child;
            }
        }
        return null;
    }

    private String message() {
        return get(alert(), "message");
    }

    private static ButtonState state(Object owner, String button) {
        return MenusTest.<CGHelperButton>get(owner, button).getState();
    }

    private static String text(Object text) {
        // mText is the AndEngine Text's character sequence; toString gives what is drawn.
        return get(text, "mText").toString();
    }

    private static List<String> texts(Object entity) {
        List<String> texts = new ArrayList<>();
        // Only direct Text children are collected, in child order, which the stats indexes rely
        // on.
        for (Object child : MenusTest.<List<?>>get(entity, "mChildren")) {
            if (child instanceof Text) {
                texts.add(text(child));
            }
        }
        return texts;
    }

    private LinearLayout webLayout() {
        return app.activity.findViewById(R.id.webview_layout);
    }

    private String webUrl() {
        // The WebView is the layout's first child, and its shadow records the last URL loaded.
        return shadowOf((WebView) webLayout().getChildAt(0)).getLastLoadedUrl();
    }

    private Intent started() {
        // Each call takes the next started intent from the shadow's queue, so repeated calls see
        // successive intents, and null when none remain.
        return shadowOf(app.activity).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String getString(int id) {
        return app.activity.getString(id);
    }

    private static Music music() {
        // Read through the theme manager field, which a theme change replaces with a new Music
        // object.
        return get(CGThemeManager.getInstance(), "themeMusic");
    }

    private static Sound click() {
        return get(CGSoundManager.getInstance(), "click");
    }

    /** A field of the object, or a static field of the class given. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        // A Class owner means a static field of that class; any other owner is searched from its
        // runtime class.
        boolean statics = owner instanceof Class;
        // The search climbs superclasses and stops at the first declaration, so a subclass field
        // hides a same-named field above it.
        for (Class<?> c = statics ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                // A static field is read with a null receiver.
                return (T) field.get(statics ? null : owner);
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // For a Class owner this names java.lang.Class, not the class that was searched.
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }
}
