/*
 * Robolectric tests for sign-in, sign-out and the Play services results, driven through the left
 * menu and through single-player games. System properties name the player that the next sign-in
 * returns, so a test can change the account between taps without restarting, and @After clears
 * them. start waits for the bottom bar to be ready and must run before any helper that uses app.
 * Games are finished by handing the winner points and the rest of the deck, after which humanMove
 * plays out the hand; the achievement steps, unlocks and leaderboard scores recorded for the
 * player id are then read back. backFrom takes the main activity through stop, restart, result
 * delivery and resume, in the order Android uses when a screen launched for a result is closed.
 */
package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCardHolder;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPMatchPoint;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.garretia.scopapro.scene.SPGameScene;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.ui.GamesScreenActivity;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in and sign-out from the Profile tab, and achievements and leaderboards from single-player wins and the Play
 * tab (issue 10, jobs 1 and 5 without online play), through the Play services stand-in: its player is the one the
 * gms.player.* settings name, and a blank id makes sign-in fail.
 */
public class SignInTest extends AppTest {
    /**
     * Each of these achievements is incremental: one won game adds exactly one step to each, and a
     * lost game adds none.
     */
    private static final int[] WINNING_ACHIEVEMENTS = {R.string.achivement_apprentice, R.string.achivement_amateur,
            R.string.achivement_ace, R.string.achivement_lord, R.string.achivement_wizard};
    /**
     * Set by start; the helpers that tap, run or read strings use it and so need start to have run
     * first.
     */
    private App app;

    /**
     * Keeps one test's player from carrying over into the next test's sign-in.
     */
    @After
    public void clearPlayer() {
        System.clearProperty(GoogleApiClient.PLAYER_ID);
        System.clearProperty(GoogleApiClient.PLAYER_NAME);
        System.clearProperty(GoogleApiClient.PLAYER_IMAGE);
    }

    // Job 1

    @Test
    public void profileShowsNameAndPhotoWhileSignedInAndSignOutBringsBackThePlaceholder() {
        player("anna1", "Anna Verdi", null);
        start();
        // The photo arrives asynchronously and is scaled to 80 by 80.
        app.until(() -> network().getPlayerPhoto() != null, 10);
        Bitmap photo = network().getPlayerPhoto();
        assertEquals(80, photo.getWidth());
        assertEquals(80, photo.getHeight());
        Object profile = left("profileButton", "profileMenu");
        // The sign button stays SELECTED while a player is signed in, and tapping it in that state
        // signs out.
        assertEquals(ButtonState.SELECTED, state(profile, "signButton"));
        // Only the first word of the player name is shown, "Anna" from "Anna Verdi".
        assertEquals("Anna", name(profile));
        assertNotSame(placeholder(), photo(profile));
        assertEquals(80, photo(profile).getWidth(), 0);
        assertTrue(MenusTest.<Entity>get(profile, "inviteButton").isVisible());

        tap(profile, "signButton");
        assertFalse(network().getIsSignedIn());
        assertEquals(ButtonState.NORMAL, state(profile, "signButton"));
        assertNull(MenusTest.get(profile, "playerPhoto"));
        assertNull(MenusTest.get(profile, "playerName"));
        assertFalse(MenusTest.<Entity>get(profile, "inviteButton").isVisible());

        // Another account signs in, one whose photo the file host does not have.
        player("bruno1", "Bruno Neri", "http://localhost:8765/images/nobody.png");
        tap(profile, "signButton");
        app.until(() -> network().getIsSignedIn() && MenusTest.get(profile, "playerName") != null, 10);
        assertEquals("Bruno", name(profile));
        // Gives the failing photo request time to complete, after which the placeholder must still
        // be shown.
        app.run(1);
        assertSame(placeholder(), photo(profile));
    }

    /** A failed sign-in changes nothing on the profile, and leaves no sign-in pending: the next one succeeds. */
    @Test
    public void failedSignInLeavesThePlayerSignedOut() {
        player("", "Carla Bianchi", null);
        start();
        Object profile = left("profileButton", "profileMenu");
        tap(profile, "signButton");
        app.run(1);
        assertFalse(network().getIsSignedIn());
        assertEquals(ButtonState.NORMAL, state(profile, "signButton"));
        assertNull(MenusTest.get(profile, "playerPhoto"));
        assertNull(MenusTest.get(profile, "playerName"));
        assertFalse(MenusTest.<Entity>get(profile, "inviteButton").isVisible());
        assertFalse(CGHelperAlert.getIsHelperAlertDisplayed());

        // The properties are read again at the next tap, so the same session can retry with a
        // valid id.
        player("carla1", "Carla Bianchi", null);
        tap(profile, "signButton");
        app.until(() -> network().getIsSignedIn() && MenusTest.get(profile, "playerName") != null, 10);
        assertEquals("Carla", name(profile));
        assertEquals(ButtonState.SELECTED, state(profile, "signButton"));
    }

    // Job 5

    @Test
    public void aWonGameUnlocksItsAchievementsAndSubmitsItsScores() {
        player("dario5", "Dario Gialli", null);
        start();
        // Signing in must finish before play starts, or the unlocks would not be recorded for this
        // player.
        app.until(network()::getIsSignedIn, 10);
        // The first touch of the first game sends the newcomer unlock.
        humanMove();
        finishTheGameWonBy(human());

        SPStatsManager stats = SPStatsManager.getInstance();
        assertEquals(1, stats.getStats().getTotalWinningEasyGames());
        // Exactly these two are unlocked: the newcomer unlock from the first touch, and the first
        // easy win.
        assertEquals(Set.of(string(R.string.achivement_newcomer), string(R.string.achivement_firsteasywin)),
                Games.Achievements.getUnlocked("dario5"));
        Map<String, Integer> steps = Games.Achievements.getSteps("dario5");
        for (int id : WINNING_ACHIEVEMENTS) {
            assertEquals(string(id), Integer.valueOf(1), steps.get(string(id)));
        }
        Map<String, Long> scores = Games.Leaderboards.getScores("dario5");
        // The easy leaderboard gets the stored easy points, and the general one gets the stats
        // manager's combined total.
        assertEquals(Long.valueOf(stats.getStats().getTotalEasyPoints()), scores.get(string(R.string.leaderboard_easy)));
        assertEquals(Long.valueOf(stats.getTotalPointsForLeaderboard()), scores.get(string(R.string.leaderboard_general)));
    }

    @Test
    public void aLostGameAddsNoWinningSteps() {
        player("gino5", "Gino Verde", null);
        start();
        app.until(network()::getIsSignedIn, 10);
        finishTheGameWonBy(MenusTest.get(game(), "opponent"));

        // One game was played and none of them was won.
        assertEquals(List.of(1, 0), List.of(SPStatsManager.getInstance().getStats().getTotalEasyGames(),
                SPStatsManager.getInstance().getStats().getTotalWinningEasyGames()));
        Map<String, Integer> steps = Games.Achievements.getSteps("gino5");
        for (int id : WINNING_ACHIEVEMENTS) {
            assertNull(string(id), steps.get(string(id)));
        }
    }

    @Test
    public void playTabOpensAchievementsAndLeaderboardsAndBackReturnsToTheGame() {
        player("elena5", "Elena Rosa", null);
        start();
        app.until(network()::getIsSignedIn, 10);
        // The hand is kept so that, after each screen, the game can be shown unchanged across the
        // activity's stop and restart.
        List<String> hand = cards(human().getCards());
        String[][] screens = {{"achievementsButton", "Achievements"}, {"leaderboardsButton", "Leaderboards"}};
        // Opens the left menu without choosing a tab; the Play tab's buttons are then tapped
        // through the menu's playMenu field.
        left(null, null);
        for (String[] screen : screens) {
            // The left menu stays open over the game while a screen is up, and is there on the way back.
            tap(MenusTest.get(MenusTest.get(SPMenuManager.getInstance(), "menuLeft"), "playMenu"), screen[0]);
            assertTrue(CGHelperAlert.getIsHelperAlertDisplayed());
            IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
            backFrom(started, screen[1]);
            assertEquals(hand, cards(human().getCards()));
        }
        // Closes the left menu with the same bar button, then waits for the bar to become ready
        // again.
        tap(MenusTest.get(SPMenuManager.getInstance(), "bottomBar"), "leftButton");
        app.until(this::barReady, 10);
    }

    /** A Play tab button tapped while signed out signs in first, then opens its screen. */
    @Test
    public void leaderboardsWhileSignedOutSignsInFirst() {
        player("", "Franco Blu", null);
        start();
        // The blank id made the start-up sign-in fail; the valid player below is used only when
        // the Play tab button is tapped.
        assertFalse(network().getIsSignedIn());
        player("franco5", "Franco Blu", null);
        tap(left(null, "playMenu"), "leaderboardsButton");
        app.until(network()::getIsSignedIn, 10);
        IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals("Leaderboards", screen(started).get().getTitle());
    }

    // The stand-in's screen, and the way back

    /**
     * The screen covers the game, so the main activity stops; back finishes the screen with its result, and the main
     * activity restarts, gets the result and resumes.
     */
    private void backFrom(IntentForResult started, String title) {
        // Covering the game pauses and stops the main activity, as Android does when another
        // activity comes to the front.
        app.controller.pause().stop();
        ActivityController<GamesScreenActivity> screen = screen(started);
        assertEquals(title, screen.get().getTitle());
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        // The result code is read before the screen is destroyed.
        int result = shadowOf(screen.get()).getResultCode();
        screen.pause().stop().destroy();
        app.controller.restart();
        // The result is delivered after restart and before resume.
        shadowOf(app.activity).receiveResult(started.intent, result, shadowOf(screen.get()).getResultIntent());
        app.controller.resume();
        // Waits until the game scene is back and the human holds 3 cards.
        app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene && game() != null
                && human().getCardsSize() == 3, 20);
        assertFalse(CGHelperAlert.getIsHelperAlertDisplayed());
    }

    private static ActivityController<GamesScreenActivity> screen(IntentForResult started) {
        assertEquals(GamesScreenActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup takes the screen activity through create, start and resume.
        return Robolectric.buildActivity(GamesScreenActivity.class, started.intent).setup();
    }

    // Taps and menus

    private static void player(String id, String name, String image) {
        System.setProperty(GoogleApiClient.PLAYER_ID, id);
        System.setProperty(GoogleApiClient.PLAYER_NAME, name);
        // A null image clears the property, so a previous test's image URL does not leak into this
        // one.
        if (image == null) {
            System.clearProperty(GoogleApiClient.PLAYER_IMAGE);
        } else {
            System.setProperty(GoogleApiClient.PLAYER_IMAGE, image);
        }
    }

    private void start() {
        app = App.started().until(this::barReady, 10);
    }

    private void tap(Object owner, String button) {
        app.tap(MenusTest.<Entity>get(owner, button));
        // Each tap is followed by half a second of clock, so menu animations and state changes
        // finish before the next check.
        app.run(0.5);
    }

    private Object left(String tab, String submenu) {
        tap(MenusTest.get(SPMenuManager.getInstance(), "bottomBar"), "leftButton");
        app.run(0.3);
        Object menu = MenusTest.get(SPMenuManager.getInstance(), "menuLeft");
        if (tab != null) {
            tap(menu, tab);
        }
        return submenu == null ? menu : MenusTest.get(menu, submenu);
    }

    private boolean barReady() {
        Object bar = MenusTest.get(SPMenuManager.getInstance(), "bottomBar");
        // Ready means the left button is enabled and no helper menu is covering the game.
        return state(bar, "leftButton") == ButtonState.NORMAL && !CGHelperMenu.getIsHelperMenuDisplayed();
    }

    /** The winner comes to the rest of this hand with 11 points and every card left in the deck; the hand is played out and the game ends. */
    private void finishTheGameWonBy(SPPlayer winner) {
        SPGame game = game();
        // The 11 points go on the winner's match points, and the winner takes every card still in
        // the deck.
        winner.getMatchPoints().add(new SPMatchPoint(11));
        winner.getTakenCards().addAll(deck().getCards());
        // Emptying the deck stops any further deal, so the game ends with the cards already in
        // hand.
        deck().getCards().clear();
        while (human().getCardsSize() > 0) {
            humanMove();
        }
        // The end-of-match view appears only after the last trick; its Continue button ends the
        // game.
        app.until(() -> endMatchView() != null, 20);
        app.run(0.5);
        tap(endMatchView(), "continueButton");
        app.until(game::getIsFinished, 10);
    }

    /** On the human's turn: taps a playable card, then playable table cards until the move starts. */
    private void humanMove() {
        // A highlighted card in the hand marks the human's turn and a card that can be played.
        app.until(() -> lit(human().getCards()) != null, 20);
        int held = human().getCardsSize();
        app.tap(lit(human().getCards()));
        // Taps highlighted table cards, at most 10 times, until the played card leaves the hand,
        // which shows that the move has started.
        for (int taps = 0; taps < 10 && human().getCardsSize() == held; taps++) {
            app.tap(lit(MenusTest.<CGCardHolder>get(game(), "table").getCards()));
        }
    }

    private static CGCard lit(List<CGCard> cards) {
        for (CGCard card : cards) {
            if (card.getStatus() == CGCard.CardStatus.HIGHLIGHTED) {
                return card;
            }
        }
        return null;
    }

    // What the app shows

    private static CGNetworkManager network() {
        return CGNetworkManager.getInstance();
    }

    private static ITextureRegion placeholder() {
        return CGGraphicManager.getInstance().getPlayerPlaceholderTextureRegion();
    }

    private static ITextureRegion photo(Object profile) {
        return MenusTest.get(MenusTest.get(profile, "playerPhoto"), "mTextureRegion");
    }

    private static String name(Object profile) {
        return MenusTest.get(MenusTest.get(profile, "playerName"), "mText").toString();
    }

    private static ButtonState state(Object owner, String button) {
        return MenusTest.<CGHelperButton>get(owner, button).getState();
    }

    private static List<String> cards(List<CGCard> cards) {
        List<String> names = new java.util.ArrayList<>();
        for (CGCard card : cards) {
            // Hands are compared by suit and value, so cards dealt again with the same faces still
            // match.
            names.add(card.getSuit() + " " + card.getValue());
        }
        return names;
    }

    private static SPGame game() {
        return SPGameManager.getInstance().getGame();
    }

    private static SPPlayer human() {
        return game().getPlayer();
    }

    private static CGDeck deck() {
        return MenusTest.get(game(), "deck");
    }

    private static Object endMatchView() {
        Object match = MenusTest.get(game(), "match");
        // Returns null until a match exists, so endMatchView can be polled safely.
        return match == null ? null : MenusTest.get(match, "endMatchView");
    }

    private String string(int id) {
        // Resolves through app.activity, so it needs start to have run first.
        return app.activity.getString(id);
    }
}
