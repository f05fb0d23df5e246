package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCard.CardStatus;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.game.CGStats;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPMatchPoint;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.game.SPTable;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.garretia.scopapro.scene.SPGameScene;
import com.google.android.gms.games.Games;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Issue 12: the five game-logic mends, each through the running game. */
public class LogicMendsTest extends AppTest {

    /** 3.2: the deal puts the shuffled deck's cards 6–9 on the table, and shuffle keeps three kings off them. */
    @Test
    public void shuffleKeepsThreeKingsOffTheTableCards() {
        App app = App.started();
        SPGameManager.getInstance().onNewGame();
        // The first card is already on its way, so the deck's 5–8 were the shuffled 6–9.
        List<CGCard> tableToBe = new ArrayList<>(deck().getCards().subList(5, 9));
        app.until(() -> table().getCardsSize() == 4, 10);
        assertEquals(tableToBe, table().getCards());

        CGDeck full = new CGDeck(0, 0);
        for (int i = 0; i < 20000; i++) {
            full.shuffle();
            int kings = 0;
            for (CGCard card : full.getCards().subList(6, 10)) {
                kings += card.getValue() == 10 ? 1 : 0;
            }
            assertTrue("shuffle " + i + " left " + kings + " kings on the table", kings < 3);
        }
    }

    /** 3.3: restored in the dealer's first deal, the dealer no longer hears the human's discard as its own move. */
    @Test
    public void restoreDuringTheDealersDealTakesOneTurnAfterADiscard() throws Exception {
        App app = App.launch();
        app.until(() -> game() != null && human().getCardsSize() == 3 && robot().getCardsSize() < 3, 20);
        // The human's first card gets the deck's lowest, and the table gets the highest, so it can only be
        // laid down.
        List<CGCard> hand = human().getCards();
        List<CGCard> cards = deck().getCards();
        CGCard low = cards.stream().min(Comparator.comparingInt(CGCard::getValue)).get();
        cards.set(cards.indexOf(low), hand.get(0));
        hand.set(0, low);
        cards.sort(Comparator.comparingInt(CGCard::getValue).reversed());
        // Stopping saves the game while the dealer, the robot, takes its cards.
        app.controller.pause().stop();

        app = App.relaunch();
        app.until(() -> game() != null && lit(human().getCards()) != null, 20);
        assertEquals(low.getValue(), human().getCards().get(0).getValue());
        app.tap(human().getCards().get(0));
        app.until(() -> robot().getCardsSize() < 3, 10);
        assertNull("the human is offered a turn while the robot moves", lit(human().getCards()));
    }

    /** 3.5: an ace's sweep under Scopa d'assi, saved mid-capture, is not a scopa once restored. */
    @Test
    public void restoredAceSweepUnderScopaDassiIsNoScopa() throws Exception {
        App app = App.started();
        SPGameManager.getInstance().onRulesChange(11, SPGameManager.GameRules.SCOPA_ASSI.value);
        // A second new game gives the deal to the robot again, so the human plays first.
        SPGameManager.getInstance().onNewGame();
        // Aces first: the human, dealt first, gets one and the table none.
        deck().getCards().sort(Comparator.comparing((CGCard c) -> c.getValue() != 1));
        app.until(() -> lit(human().getCards()) != null, 10);
        app.tap(human().getCards().stream().filter(c -> c.getValue() == 1).findFirst().get());
        // Saved while the capture is still on its way.
        assertEquals(0, human().getTakenCardsSize());
        app.controller.pause().stop();

        App.relaunch().until(() -> game() != null && human().getTakenCardsSize() == 5, 20);
        assertEquals(0, human().getScopaCardsSize());
    }

    /** 3.6: a game won inside the summer tournament adds its points to the summer total and posts them. */
    @Test
    public void wonGameAddsAndPostsSummerPoints() throws Exception {
        Path data = Files.createTempFile("parse-data", ".json");
        Files.write(data, ("{\"General\": [{\"appName\": \"ScopaPro\", \"currentAppVersion\": 2.1, \"minimumAppVersion\": 2.0,"
                + " \"summerPointsStartDate\": " + date("2000-01-01") + ", \"summerPointsEndDate\": " + date("2100-01-01")
                + ", \"christmasPointsStartDate\": " + date("2000-01-01") + ", \"christmasPointsEndDate\": "
                + date("2000-01-02") + "}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("parse.data", data.toString());
        System.setProperty("gms.player.id", "summer12");
        try {
            App app = App.relaunch(); // the application starts with these settings
            app.until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene && game() != null
                    && lit(human().getCards()) != null && CGNetworkManager.getInstance().getIsSignedIn(), 20);
            // The human comes to this hand with 11 points and every card left in the deck.
            human().getMatchPoints().add(new SPMatchPoint(11));
            human().getTakenCards().addAll(deck().getCards());
            deck().getCards().clear();
            playOutHand(app);
            app.until(() -> game().getIsFinished(), 10);

            CGStats stats = SPStatsManager.getInstance().getStats();
            assertTrue("summer points " + stats.getTotalSummerPoints(), stats.getTotalSummerPoints() > 11);
            assertEquals(stats.getTotalEasyPoints(), stats.getTotalSummerPoints());
            assertEquals(Long.valueOf(stats.getTotalSummerPoints()), Games.Leaderboards.getScores("summer12")
                    .get(app.activity.getString(R.string.leaderboard_summer)));
        } finally {
            System.clearProperty("parse.data");
            System.clearProperty("gms.player.id");
            Files.delete(data);
        }
    }

    /** 3.9: the robot's last-move view, open when the hand ends, closes, so the next hand takes touches. */
    @Test
    public void robotsLastMoveViewClosesAtMatchEnd() {
        App app = App.started();
        // The human deals this game, so the robot is dealt first and plays first; its card from the deck's 0
        // matches the table's first, the deck's 5.
        SPGameManager.getInstance().onNewGame();
        List<CGCard> cards = deck().getCards();
        CGCard a = null;
        CGCard b = null;
        for (int i = 0; a == null; i++) {
            for (int j = i + 1; j < cards.size() && a == null; j++) {
                if (cards.get(i).getValue() == cards.get(j).getValue()) {
                    a = cards.get(i);
                    b = cards.get(j);
                }
            }
        }
        cards.remove(a);
        cards.remove(b);
        cards.add(0, a);
        cards.add(5, b);
        app.until(() -> deck().getCardsSize() == 30, 10);
        human().getTakenCards().addAll(cards);
        cards.clear();

        humanMove(app);
        humanMove(app);
        humanMove(app);
        CGHelperButton robotButton = (CGHelperButton) get(robot(), "lastMoveButton");
        assertEquals(CGHelperButton.ButtonState.NORMAL, robotButton.getState());
        app.tap(robotButton);
        assertEquals(CGHelperButton.ButtonState.SELECTED, robotButton.getState());
        app.tap((CGHelperButton) get(endMatchView(app), "continueButton"));

        app.until(() -> lit(human().getCards()) != null, 20);
        app.tap(lit(human().getCards()));
        assertTrue("the new hand ignores touches", human().getCardsSize() < 3
                || human().getCards().stream().anyMatch(c -> c.getStatus() == CardStatus.SELECTED));
    }

    private static String date(String day) {
        return "{\"__type\": \"Date\", \"iso\": \"" + day + "T00:00:00.000Z\"}";
    }

    /** The human plays out its hand by taps; then the end-of-match view's Continue is tapped. */
    private static void playOutHand(App app) {
        while (human().getCardsSize() > 0) {
            humanMove(app);
        }
        app.tap((CGHelperButton) get(endMatchView(app), "continueButton"));
    }

    private static Object endMatchView(App app) {
        app.until(() -> get(get(game(), "match"), "endMatchView") != null, 20);
        app.run(0.5);
        return get(get(game(), "match"), "endMatchView");
    }

    /** On the human's turn: taps a playable card, then playable table cards until the move starts. */
    private static void humanMove(App app) {
        app.until(() -> lit(human().getCards()) != null, 20);
        int held = human().getCardsSize();
        app.tap(lit(human().getCards()));
        for (int taps = 0; taps < 10 && human().getCardsSize() == held; taps++) {
            app.tap(lit(table().getCards()));
        }
    }

    private static CGCard lit(List<CGCard> cards) {
        for (CGCard card : cards) {
            if (card.getStatus() == CardStatus.HIGHLIGHTED) {
                return card;
            }
        }
        return null;
    }

    private static SPGame game() {
        return SPGameManager.getInstance().getGame();
    }

    private static SPPlayer human() {
        return game().getPlayer();
    }

    private static SPPlayer robot() {
        return (SPPlayer) get(game(), "opponent");
    }

    private static SPTable table() {
        return (SPTable) get(game(), "table");
    }

    private static CGDeck deck() {
        return (CGDeck) get(game(), "deck");
    }

    private static Object get(Object object, String name) {
        return MenusTest.get(object, name);
    }
}
