/*
 * Runs the app's online play end to end against OnlinePeer players, with a fresh RealTimeHub per
 * test. The app's player id comes from a system property, read when it signs in. Tests drive the
 * app by tapping menu entities looked up by field name, and run each activity the app starts for a
 * result, then hand that result back. They poll with app.until while messages cross the hub in
 * real time. Checks cover alert texts, the peer's message logs, dealt cards against the screen,
 * stats, achievements and leaderboard scores.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garretia.advmanager.model.AdvView;
import com.garretia.advmanager.model.Slot;
import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCardHolder;
import com.garretia.cardgames.game.network.CGNetworkMessage.MessageType;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPSinglePlayerGame;
import com.garretia.scopapro.game.multiplayer.SPMultiPlayerGame;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.hub.HubSession;
import com.google.android.gms.games.hub.RealTimeHub;
import com.google.android.gms.games.ui.InvitationInboxActivity;
import com.google.android.gms.games.ui.SelectPlayersActivity;
import com.google.android.gms.games.ui.WaitingRoomActivity;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Online play (issue 10; the online parts of issues 8 and 11): the app against an OnlinePeer, both signed in at the
 * realtime hub that runs here on localhost. The app is driven as a player drives it: taps on the render surface, the
 * stand-in Play Games screens run as the system would run them, and their results handed back to the activity.
 */
public class OnlineTest extends AppTest {
    /**
     * Player id of the main opponent; other peers use their own ids so the hub keeps them apart.
     */
    private static final String PEER_ID = "peer";
    /**
     * Started before and closed after each test.
     */
    private RealTimeHub hub;
    private OnlinePeer peer;
    /**
     * Every peer made through peer(...), so stopHub closes each of them.
     */
    private final List<OnlinePeer> peers = new ArrayList<>();
    private App app;

    @Before
    public void startHub() throws Exception {
        // The port comes from a system property when set, else the hub's default.
        hub = RealTimeHub.start(Integer.getInteger(RealTimeHub.PORT, RealTimeHub.DEFAULT_PORT));
    }

    /**
     * The process ends after the test (AppTest), and with it the app's connection to the hub: it is closed first, and
     * what it delivered is handled while the app still runs, so that nothing of this match reaches the next process.
     */
    @After
    public void stopHub() throws Exception {
        // Uses the same "player1" default that sign-in falls back to when no test sets the
        // property.
        HubSession session = HubSession.find(System.getProperty(GoogleApiClient.PLAYER_ID, "player1"));
        if (session != null) {
            session.close();
        }
        // Only if the app was started: up to ten short app steps, with real sleeps between them so
        // hub deliveries can arrive.
        for (int i = 0; app != null && i < 10; i++) {
            app.run(0.02);
            Thread.sleep(20);
        }
        peers.forEach(OnlinePeer::close);
        hub.close();
        // Cleared so the next test starts with the default player id.
        System.clearProperty(GoogleApiClient.PLAYER_ID);
    }

    // Issue 10 job 2, issue 11 jobs 2 and 3 (online parts)

    @Test
    public void quickMatchSignsInFirstAndIsPlayedToItsEndAndContinueStartsTheNextGame() {
        // The player is signed out at the start (sign-in fails), and signs in from the Play tab's multiplayer button.
        System.setProperty(GoogleApiClient.PLAYER_ID, " ");
        start();
        assertFalse(CGNetworkManager.getInstance().getIsSignedIn());
        assertEquals(Slot.SlotType.BANNER_OFFLINE, banner());
        // From here, sign-in uses this id.
        System.setProperty(GoogleApiClient.PLAYER_ID, "quick-app");
        peer = peer(1);
        tap(left(null, "playMenu"), "multiplayerButton");
        // The waiting room being started for a result shows that sign-in succeeded.
        app.until(() -> shadowOf(app.activity).peekNextStartedActivityForResult() != null, 10);
        assertTrue(CGNetworkManager.getInstance().getIsSignedIn());
        assertEquals("Connecting…", message());

        peer.quickMatch();
        screen(WaitingRoomActivity.class, null);
        // Waits for the peer's READY_MATCH too, so the message logs below are complete.
        app.until(() -> alert() != null && get(alert(), "button") != null && peer.sent.contains(MessageType.READY_MATCH), 10);
        SPMultiPlayerGame first = online();
        assertTrue(CGNetworkManager.getInstance().isServer());
        assertFalse(peer.server);
        // The peer is client, so its first message is the app's USER_INFO, and it answers with
        // USER_INFO and then READY_MATCH.
        assertEquals(List.of(MessageType.USER_INFO), peer.received.subList(0, 1));
        assertEquals(List.of(MessageType.USER_INFO, MessageType.READY_MATCH), peer.sent);
        assertEquals(Slot.SlotType.BANNER_ONLINE, banner());
        // Exactly one ad view is shown, and it is the online banner.
        assertEquals(1, ((ViewGroup) app.activity.findViewById(R.id.ad_layout)).getChildCount());

        // The app, as server with the peer ready, deals. Table cards are deal positions 6–9
        // whoever is dealer.
        tap(alert(), "button");
        app.until(() -> first.getIsGameStarted() && own().getCards().size() == 3 && table().getCards().size() == 4 && barReady()
                && peer.received.contains(MessageType.DECK), 10);
        assertTrue(peer.received.contains(MessageType.DECK));
        assertEquals(cards(peer.dealt.subList(6, 10)), cards(table().getCards()));

        // Two or more deals shows the game spanned several matches.
        playOnline(() -> get(first, "endGameView") != null);
        assertTrue(peer.received.contains(MessageType.MOVE) && peer.sent.contains(MessageType.MOVE));
        assertTrue(peer.matches >= 2);
        assertEquals(1, SPStatsManager.getInstance().getStats().getTotalOnlineGames());

        app.run(0.5);
        tap(get(first, "endGameView"), "continueButton");
        // Continue keeps the same game object; a new one appears only after the peer's answer.
        assertSame(first, game());
        assertNull(alert());
        closeAd();
        assertEquals("Waiting for your opponent to continue…", message());
        tap(alert(), "button");
        // The peer answers CONTINUE and restarts the handshake, which brings up a new game's OK
        // alert.
        app.until(() -> alert() != null && get(alert(), "button") != null, 10);
        assertNotSame(first, game());
        assertTrue(game() instanceof SPMultiPlayerGame);
        assertTrue(peer.received.contains(MessageType.CONTINUE));
        // deal() always assigns a new list, so a reference change marks the next deal.
        List<CGCardSerializable> lastDeal = peer.dealt;
        tap(alert(), "button");
        app.until(() -> online().getIsGameStarted() && own().getCards().size() == 3 && table().getCards().size() == 4
                && peer.dealt != lastDeal, 10);
        assertEquals(cards(peer.dealt.subList(6, 10)), cards(table().getCards()));
    }

    @Test
    public void backingOutOfTheWaitingRoomLeavesTheRoomAndFreesTheMenus() {
        start();
        tap(left(null, "playMenu"), "multiplayerButton");
        screen(WaitingRoomActivity.class, Activity::onBackPressed);
        app.run(0.5);
        assertNull(alert());
        assertFalse(CGHelperAlert.getIsHelperAlertDisplayed());
        assertTrue(game() instanceof SPSinglePlayerGame);
        // The app's LEAVE travels to the hub in real time; the hub answers a query sent after it only once it is handled.
        boolean[] handled = {false};
        // Uses the app's own session, found under the default id.
        HubSession.find("player1").queryPlayers(players -> handled[0] = true);
        app.until(() -> handled[0], 10);
        peer = peer(1);
        peer.quickMatch();
        app.until(() -> peer.room != null, 10);
        // The peer is alone in its auto-match room, so the app's abandoned auto-match request no
        // longer pairs with it.
        assertEquals(1, peer.room.getParticipants().size());
    }

    @Test
    public void aPlayerWhoLetsTheThirtySecondTimerRunOutLosesAndLeavesTheRoom() {
        start();
        peer = peer(1);
        quickMatch();
        // Plays the peer's turns until one of the app's cards is highlighted, meaning the app is
        // to move; 30 seconds of app time at most.
        for (double clock = 0; first(own().getCards(), CGCard.CardStatus.HIGHLIGHTED) == null; clock += 0.25) {
            assertTrue("the player's turn never came", clock < 30);
            if (opponentsTurn() && peer.myTurn()) {
                peer.play();
            } else {
                travel();
            }
            app.run(0.25);
        }
        // Lets 25 of the 30 seconds pass without a move: the countdown shows ten or fewer and no
        // alert has appeared yet.
        app.run(25);
        Text countdown = get(online(), "timerLabel");
        assertTrue(countdown.isVisible());
        assertTrue(text(countdown), Integer.parseInt(text(countdown)) <= 10);
        assertNull(alert());
        app.until(() -> alert() != null, 10);
        assertEquals("Time is up. You lose 11 points.", message());
        // The app leaves the room on timeout, which disconnects the peer, and counts a lost online
        // game.
        app.until(() -> peer.opponentGone, 10);
        assertEquals(1, SPStatsManager.getInstance().getStats().getTotalOnlineGames());
        assertEquals(0, SPStatsManager.getInstance().getStats().getTotalWinningOnlineGames());
        tap(alert(), "button");
        assertEquals("The online game was interrupted.", message());
    }

    // Issue 10 job 4 and the online win of job 5

    @Test
    public void anOpponentWhoLeavesMidGameGivesTheAbandonAlertAndItsPointsAndTheFirstOnlineWin() {
        System.setProperty(GoogleApiClient.PLAYER_ID, "winner-app");
        start();
        peer = peer(1);
        quickMatch();
        // The peer leaving mid-game counts as the app's win.
        peer.leave();
        app.until(() -> alert() != null, 10);
        assertEquals("Your opponent abandoned the game. You win 11 points.", message());
        assertEquals(1, SPStatsManager.getInstance().getStats().getTotalWinningOnlineGames());
        assertEquals(11, SPStatsManager.getInstance().getStats().getTotalOnlinePoints());
        assertTrue(Games.Achievements.getUnlocked("winner-app").contains(app.activity.getString(R.string.achivement_firstonlinewin)));
        // The leaderboard for this player holds the 11 points awarded.
        assertEquals(Long.valueOf(11), Games.Leaderboards.getScores("winner-app").get(app.activity.getString(R.string.leaderboard_online)));
        tap(alert(), "button");
        assertEquals("The online game was interrupted.", message());
        tap(alert(), "button");
        // After both alerts the app is back to single player with the offline banner.
        app.until(() -> game() instanceof SPSinglePlayerGame && banner() == Slot.SlotType.BANNER_OFFLINE, 10);
    }

    @Test
    public void abandoningFromThePlayTabLeavesTheRoomAndCountsALoss() {
        System.setProperty(GoogleApiClient.PLAYER_ID, "loser-app");
        start();
        peer = peer(1);
        quickMatch();
        // During an online game the multiplayer button asks before abandoning; confirming leaves
        // the room.
        tap(left(null, "playMenu"), "multiplayerButton");
        assertEquals("Do you want to abandon the online game?", message());
        tap(alert(), "button");
        app.until(() -> peer.opponentGone, 10);
        assertEquals("The online game was interrupted.", message());
        assertEquals(1, SPStatsManager.getInstance().getStats().getTotalOnlineGames());
        assertEquals(0, SPStatsManager.getInstance().getStats().getTotalWinningOnlineGames());
        // This player's id is unused by other tests, so an empty step map shows no achievement
        // progress from the loss.
        assertTrue(Games.Achievements.getSteps("loser-app").isEmpty());
        tap(alert(), "button");
        assertTrue(game() instanceof SPSinglePlayerGame);
    }

    @Test
    public void exitingFromTheExitAlertMidGameEndsTheProcessAndThePeerIsLeftAlone() {
        start();
        peer = peer(1);
        quickMatch();
        app.key(KeyEvent.KEYCODE_BACK);
        app.run(0.5);
        CGHelperAlert exit = alert();
        assertEquals("Do you want to leave the game?", get(exit, "message"));
        // Tapping the exit alert's cancel entity ends the process, which here surfaces as a
        // SecurityException carrying "exit 0".
        SecurityException e = assertThrows(SecurityException.class, () -> app.tap(MenusTest.<Entity>get(exit, "cancel")).run(1));
        assertEquals("exit 0", e.getMessage());
        // The system closes the ended process's connection to the game services.
        HubSession.find("player1").close();
        app.until(() -> peer.opponentGone, 10);
    }

    // Issue 10 job 3

    @Test
    public void inviteFromTheProfileTabPicksThePeerWhoJoinsAndTheMatchStarts() {
        start();
        peer = peer(2);
        tap(left("profileButton", "profileMenu"), "inviteButton");
        screen(SelectPlayersActivity.class, screen -> {
            ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            // The list fills once the hub answers, so the test waits for its single entry before
            // clicking it.
            app.until(() -> list.getAdapter().getCount() == 1, 10);
            assertEquals("Peer Player", list.getAdapter().getItem(0));
            shadowOf(list).performItemClick(0);
        });
        app.until(() -> peer.invitation != null, 10);
        assertEquals("Player 1", peer.invitation.getInviter().getDisplayName());
        peer.accept();
        screen(WaitingRoomActivity.class, null);
        // After accepting, the peer is in the app's room and the match starts as in a quick match.
        handshake();
    }

    @Test
    public void anInvitationShowsItsAlertAndInboxCountAndAcceptingFromTheInboxStartsTheMatch() {
        System.setProperty(GoogleApiClient.PLAYER_ID, "invited-app");
        start();
        peer = peer(2);
        Object profile = left("profileButton", "profileMenu");
        peer.invite("invited-app");
        app.until(() -> alert() != null, 10);
        assertEquals("Peer Player invites you to play.", message());
        // The profile tab's inbox label shows the pending count.
        app.until(() -> "Inbox (1)".equals(text(get(get(profile, "inboxButton"), "textNormal"))), 10);
        tap(alert(), "button");
        screen(InvitationInboxActivity.class, screen -> {
            ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("Peer Player", list.getAdapter().getItem(0));
            shadowOf(list).performItemClick(0);
        });
        screen(WaitingRoomActivity.class, null);
        // The peer says OK at once; its READY_MATCH reaches the app in real time, before the app's OK is tapped.
        app.until(() -> alert() != null && get(alert(), "button") != null && (boolean) get(online(), "isOpponentReadyForMatch"), 10);
        // Here the peer's id sorts first, so the peer deals.
        assertTrue(peer.server);
        tap(alert(), "button");
        app.until(() -> online().getIsGameStarted() && own().getCards().size() == 3 && table().getCards().size() == 4
                && peer.dealt != null, 10);
        // Before the deal the app sent only USER_INFO and READY_MATCH.
        assertEquals(List.of(MessageType.USER_INFO, MessageType.READY_MATCH), peer.received);
        // The peer dealt: the app is the dealer, so its hand is the deal's second three cards.
        assertEquals(cards(peer.dealt.subList(3, 6)), cards(own().getCards()));
        assertEquals(cards(peer.dealt.subList(6, 10)), cards(table().getCards()));
    }

    @Test
    public void theProfileTabOpenedAfterTwoInvitationsShowsTheirCount() {
        System.setProperty(GoogleApiClient.PLAYER_ID, "invited-app");
        start();
        peer(2).invite("invited-app");
        app.until(() -> alert() != null, 10);
        // Dismisses each invitation alert so the next one can be detected.
        tap(alert(), "cancel");
        peer("second", "Second Player", 2).invite("invited-app");
        // The second invitation comes from a different player id, so it counts separately.
        app.until(() -> alert() != null && CGNetworkManager.getInstance().getInvitationNumber() == 2, 10);
        tap(alert(), "cancel");
        Object profile = left("profileButton", "profileMenu");
        assertEquals("Inbox (2)", text(get(get(profile, "inboxButton"), "textNormal")));
    }

    @Test
    public void anInvitationThatArrivesDuringAnOnlineGameIsOfferedWithItsInvitersNameWhenTheGameIsOver() {
        System.setProperty(GoogleApiClient.PLAYER_ID, "busy-app");
        start();
        peer = peer(1);
        quickMatch();
        peer("inviter", "Third Player", 1).invite("busy-app");
        // The invitation is counted during the game but shows no alert.
        app.until(() -> CGNetworkManager.getInstance().getInvitationNumber() == 1, 10);
        assertNull(alert());
        peer.leave();
        app.until(() -> alert() != null, 10);
        // The first two taps dismiss the abandon alert and the interruption alert; the invitation
        // alert follows.
        tap(alert(), "button");
        tap(alert(), "button");
        assertTrue(game() instanceof SPSinglePlayerGame);
        assertEquals("Third Player invites you to play.", message());
    }

    // Issue 8: the Play tab during an online game

    @Test
    public void duringAnOnlineGameThePlayTabButtonsShowTheirLockAlerts() {
        start();
        peer = peer(1);
        quickMatch();
        Object play = left(null, "playMenu");
        tap(play, "singlePlayerButton");
        assertEquals("Not available during an online game.", message());
        tap(alert(), "cancel");
        // Cancelling the abandon question leaves the match running and the peer connected.
        tap(play, "multiplayerButton");
        assertEquals("Do you want to abandon the online game?", message());
        tap(alert(), "cancel");
        assertNull(alert());
        assertFalse(peer.opponentGone);
        assertTrue(online().getIsGameStarted());
    }

    // The match, driven from both sides

    private OnlinePeer peer(int level) {
        return peer(PEER_ID, "Peer Player", level);
    }

    @Test
    public void aQuickMatchThatGetsNoRoomTakesItsConnectingAlertDown() throws Exception {
        // With the hub closed, sign-in still succeeds, but no room can be created.
        hub.close();
        start();
        app.until(() -> CGNetworkManager.getInstance().getIsSignedIn(), 10);
        tap(left(null, "playMenu"), "multiplayerButton");
        // The connecting alert goes within 5 seconds, and no waiting room is started.
        app.until(() -> alert() == null, 5);
        assertFalse("touches reach the game again", CGHelperAlert.getIsHelperAlertDisplayed());
        assertNull(shadowOf(app.activity).peekNextStartedActivityForResult());
    }

    /**
     * Registers the peer for closing and waits for its sign-in before returning.
     */
    private OnlinePeer peer(String playerId, String name, int level) {
        OnlinePeer p = new OnlinePeer(playerId, name, level);
        peers.add(p);
        app.until(() -> p.signedIn, 10);
        return p;
    }

    /** A quick match from the Play tab up to the first hand dealt, the app being the server. */
    private void quickMatch() {
        // The app opens its waiting room before the peer asks for a match, so their auto-match
        // requests meet.
        app.until(() -> CGNetworkManager.getInstance().getIsSignedIn(), 10);
        tap(left(null, "playMenu"), "multiplayerButton");
        app.until(() -> shadowOf(app.activity).peekNextStartedActivityForResult() != null, 10);
        peer.quickMatch();
        screen(WaitingRoomActivity.class, null);
        handshake();
    }

    private void handshake() {
        // Taps the app's OK as soon as the alert has its button, then waits for three hand cards,
        // four table cards and an idle bottom bar.
        app.until(() -> alert() != null && get(alert(), "button") != null, 10);
        tap(alert(), "button");
        app.until(() -> online().getIsGameStarted() && own().getCards().size() == 3 && table().getCards().size() == 4 && barReady(), 10);
    }

    /** Both sides play their turns (the peer when the app shows it is the opponent's turn), through the end-of-match views. */
    private void playOnline(BooleanSupplier until) {
        // Each pass advances a nominal 0.25 seconds, so the limit allows 3600 passes.
        for (double clock = 0; !until.getAsBoolean(); clock += 0.25) {
            assertTrue("still playing", clock < 900);
            Object match = get(game(), "match");
            Object endMatch = match == null ? null : get(match, "endMatchView");
            if (endMatch != null) {
                // An end-of-match view is continued after half a second, and the loop resumes.
                app.run(0.5);
                tap(endMatch, "continueButton");
                continue;
            }
            // The peer moves only when both the app's view and its own turn rule agree.
            if (opponentsTurn() && peer.myTurn()) {
                peer.play();
            } else {
                List<CGCard> hand = own().getCards();
                // With a hand card selected, tap a highlighted table card to capture; otherwise
                // tap a highlighted hand card.
                CGCard card = first(hand, CGCard.CardStatus.SELECTED) != null
                        ? first(table().getCards(), CGCard.CardStatus.HIGHLIGHTED)
                        : first(hand, CGCard.CardStatus.HIGHLIGHTED);
                if (card != null) {
                    app.tap(card);
                } else {
                    travel();
                }
            }
            app.run(0.25);
        }
    }

    /** Nothing to play yet: what is awaited may be a message on its way through the hub, which takes real time. */
    private static void travel() {
        try {
            // Sleeps 5 ms of real time so hub messages can arrive between app steps.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The app shows that the opponent is to move. */
    private static boolean opponentsTurn() {
        Object match = get(game(), "match");
        // Read from the visibility of the match's opponent-turn text.
        return match != null && MenusTest.<Entity>get(match, "opponentTurnText").isVisible();
    }

    private static CGCard first(List<CGCard> cards, CGCard.CardStatus status) {
        // Returns the first card in list order with the status, or null. It iterates over a copy
        // of the list.
        for (CGCard card : new ArrayList<>(cards)) {
            if (card.getStatus() == status) {
                return card;
            }
        }
        return null;
    }

    private static List<String> cards(List<?> cards) {
        List<String> names = new ArrayList<>();
        for (Object card : cards) {
            // Formats app cards and the peer's serialized cards alike, so the two kinds compare as
            // equal lists in order.
            names.add(card instanceof CGCard ? ((CGCard) card).getSuit() + " " + ((CGCard) card).getValue()
                    : ((CGCardSerializable) card).getSuit() + " " + ((CGCardSerializable) card).getValue());
        }
        return names;
    }

    // The stand-in Play Games screens

    /** Runs the screen that the app started for a result, as the system would, and hands its result back. */
    private void screen(Class<? extends Activity> type, Consumer<Activity> use) {
        app.until(() -> shadowOf(app.activity).peekNextStartedActivityForResult() != null, 10);
        // Fails if the next screen started for a result is not of the expected class.
        IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the very intent the app started it with.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
        Activity screen = controller.get();
        if (use != null) {
            use.accept(screen);
        }
        // With no use step, the screen must finish on its own.
        app.until(screen::isFinishing, 10);
        int code = shadowOf(screen).getResultCode();
        Intent data = shadowOf(screen).getResultIntent();
        controller.pause().stop().destroy();
        // The result goes back under the original intent, as the system would deliver it.
        shadowOf(app.activity).receiveResult(started.intent, code, data);
        app.run(0.1);
    }

    private void closeAd() {
        ArrayList<View> close = new ArrayList<>();
        app.activity.getWindow().getDecorView().findViewsWithText(close, "Close ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one view whose content description is "Close ad" must be shown.
        assertEquals(1, close.size());
        close.forEach(View::performClick);
        app.run(1);
    }

    // What the app shows, and taps

    private void start() {
        // Starts the app and waits until the bottom bar accepts taps.
        app = App.started().until(this::barReady, 10);
    }

    private Slot.SlotType banner() {
        ViewGroup ads = app.activity.findViewById(R.id.ad_layout);
        // Null when no ad view is shown.
        return ads.getChildCount() == 0 ? null : ((AdvView) ads.getChildAt(0)).getSlotType();
    }

    private static SPGame game() {
        return SPGameManager.getInstance().getGame();
    }

    private static SPMultiPlayerGame online() {
        return (SPMultiPlayerGame) game();
    }

    private static CGCardHolder own() {
        return game().getPlayer();
    }

    private static CGCardHolder table() {
        return get(game(), "table");
    }

    private void tap(Object owner, String button) {
        // Each tap is followed by half a second of app time so animations and alerts settle.
        app.tap(MenusTest.<Entity>get(owner, button));
        app.run(0.5);
    }

    private Object left(String tab, String submenu) {
        // Opens the left menu from the bottom bar, optionally switches to a tab, and returns the
        // named submenu object.
        tap(get(SPMenuManager.getInstance(), "bottomBar"), "leftButton");
        app.run(0.3);
        Object menu = get(SPMenuManager.getInstance(), "menuLeft");
        if (tab != null) {
            tap(menu, tab);
        }
        return get(menu, submenu);
    }

    private boolean barReady() {
        Object bar = get(SPMenuManager.getInstance(), "bottomBar");
        // Ready means the left button is in its normal state and no helper menu is displayed.
        return MenusTest.<com.garretia.cardgames.helper.CGHelperButton>get(bar, "leftButton").getState() == ButtonState.NORMAL
                && !CGHelperMenu.getIsHelperMenuDisplayed();
    }

    private static CGHelperAlert alert() {
        // Returns the first visible alert among the parent scene's children, or null.
        for (Object child : MenusTest.<List<?>>get(CGMenuManager.getParentScene(), "mChildren")) {
            if (child instanceof CGHelperAlert && ((Entity) child).isVisible()) {
                return (CGHelperAlert) child;
            }
        }
        return null;
    }

    private static String message() {
        CGHelperAlert alert = alert();
        // Fails when no alert is shown, rather than returning null.
        assertNotNull("no alert shown", alert);
        return get(alert, "message");
    }

    private static String text(Object text) {
        return get(text, "mText").toString();
    }

    private static <T> T get(Object owner, String name) {
        // The result is cast to whatever type the caller expects, unchecked.
        return MenusTest.get(owner, name);
    }
}
