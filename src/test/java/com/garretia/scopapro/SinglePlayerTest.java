package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCard.CardStatus;
import com.garretia.cardgames.game.CGCard.CardSuit;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.view.CGLastMoveView;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPMatchPoint;
import com.garretia.scopapro.game.SPMove;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.game.SPTable;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPGameManager.GameRules;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Job 2: a single-player game against the robot, played as a player plays it: taps on the cards and buttons of the
 * render surface, with the clock running. Where a test needs known cards, it orders the shuffled deck while the
 * deal's first card is still on its way, as the deck itself would have come out.
 */
public class SinglePlayerTest extends AppTest {
    private App app;

    @Test
    public void aHandPlayedByTapsCapturesByValueAndBySumWithAScopaBetweenTheRobotsTurns() {
        start();
        assertEquals(List.of(3, 3, 4, 30),
                List.of(human().getCardsSize(), robot().getCardsSize(), table().getCardsSize(), deck().getCardsSize()));
        // The robot deals the next game, so the human plays first: x, 5, 7 against 5, 3, 4, 10 on the table;
        // the robot holds 10, 2, 9.
        newGameDealtByTheRobot(() -> manager().onNewGame());
        CGCard x = SinglePlayerTest.<CGCard>get(human(), "cardFromDeck");
        CGCard five = pick(5, false);
        CGCard seven = pick(7, false);
        CGCard robotKing = pick(10, false);
        CGCard tableFive = pick(5, false);
        CGCard three = pick(3, false);
        CGCard four = pick(4, false);
        CGCard tableKing = pick(10, false);
        stack(five, seven, robotKing, pick(2, false), pick(9, false), tableFive, three, four, tableKing);
        app.until(() -> !moves().isEmpty(), 10);

        // Hints on: the hand and every table card some move takes are lit, and only those.
        for (CGCard card : human().getCards()) {
            assertEquals(CardStatus.HIGHLIGHTED, card.getStatus());
        }
        for (CGCard card : List.of(tableFive, three, four)) {
            assertEquals(CardStatus.HIGHLIGHTED, card.getStatus());
        }
        assertEquals(x.getValue() == 10 ? CardStatus.HIGHLIGHTED : CardStatus.DEFAULT, tableKing.getStatus());
        // Hints off: nothing is lit, and a card still plays.
        manager().onHintChange(false);
        for (CGCard card : all()) {
            assertEquals(CardStatus.DEFAULT, card.getStatus());
        }

        // By equal value: the five takes the five (an equal card rules out sums).
        app.tap(five);
        app.until(() -> human().getTakenCardsSize() == 2, 10);
        assertTrue(human().getTakenCards().containsAll(List.of(five, tableFive)));
        assertEquals(List.of(three, four, tableKing), table().getCards());

        // The robot's turn: a tap on the human's seven changes nothing; the robot's king takes the king.
        app.tap(seven);
        assertTrue(SinglePlayerTest.<List<?>>get(human(), "selectedCards").isEmpty());
        app.until(() -> robot().getTakenCardsSize() == 2, 10);
        assertTrue(robot().getTakenCards().containsAll(List.of(robotKing, tableKing)));
        assertEquals(List.of(three, four), table().getCards());
        assertEquals(2, human().getCardsSize());

        // The human's last-move button shows its last move; a second tap closes it.
        CGHelperButton lastMove = get(human(), "lastMoveButton");
        app.tap(lastMove);
        assertEquals(ButtonState.SELECTED, lastMove.getState());
        assertTrue(CGLastMoveView.getIsLastMoveViewDisplayed());
        Object view = get(human(), "lastMoveView");
        assertEquals(List.of(5, 5), List.of(SinglePlayerTest.<CGCard>get(view, "playerCard").getValue(),
                SinglePlayerTest.<List<CGCard>>get(view, "tableCards").get(0).getValue()));
        app.tap(lastMove);
        assertFalse(CGLastMoveView.getIsLastMoveViewDisplayed());
        assertEquals(ButtonState.NORMAL, lastMove.getState());

        // Hints on again; by sum: the seven takes 3 + 4, which clears the table, a scopa.
        manager().onHintChange(true);
        for (CGCard card : List.of(seven, three, four)) {
            assertEquals(CardStatus.HIGHLIGHTED, card.getStatus());
        }
        app.tap(seven);
        app.until(() -> human().getCurrentMatchPoint().getScopaValue() == 1, 10);
        assertEquals(List.of(seven), human().getScopaCards());
        assertEquals(5, human().getTakenCardsSize());
        // The robot lays a card on the empty table.
        app.until(() -> table().getCardsSize() == 1, 10);
        assertEquals(1, robot().getCardsSize());
    }

    @Test
    public void theRobotPlaysByItsLevel() {
        start();
        // Holding 10, 2, 6 with nothing to take, easy lays its first card, medium its lowest, and hard and pro the
        // one that weighs most in the primiera.
        int[] laid = {10, 2, 6, 6};
        for (int level = 1; level <= 4; level++) {
            int next = level;
            newGameDealtByTheRobot(() -> manager().onLevelChange(next));
            assertEquals(level, game().getLevel());
            CGCard four = pick(4, false);
            List<CGCard> tableCards = List.of(pick(7, false), pick(8, false), pick(9, false), pick(9, false));
            stack(four, null, pick(10, false), pick(2, false), pick(6, false),
                    tableCards.get(0), tableCards.get(1), tableCards.get(2), tableCards.get(3));
            app.until(() -> !moves().isEmpty(), 10);
            app.tap(four);
            app.until(() -> table().getCardsSize() == 6, 10);
            List<CGCard> added = new ArrayList<>(table().getCards());
            added.removeAll(tableCards);
            added.remove(four);
            assertEquals("level " + level, laid[level - 1], added.get(0).getValue());
        }
    }

    @Test
    public void theMatchEndsWithItsPointsAndDetailsWithNapolaAndReBelloAndTheNextMatchIsDealt() {
        start();
        SPGameManager manager = manager();
        manager.onRulesChange(11, GameRules.RE_BELLO.value | GameRules.NAPOLA.value);
        // The denari A-5, 7 and king stay in the deck, which then goes to the human but for the 5 of denari.
        Predicate<CGCard> kept = c -> c.getSuit() == CardSuit.DENARI && List.of(1, 2, 3, 4, 5, 7, 10).contains(c.getValue());
        while (kept.test(SinglePlayerTest.<CGCard>get(nonDealer(), "cardFromDeck"))) {
            manager.onNewGame();
        }
        List<CGCard> deck = deck().getCards();
        for (CGCard card : new ArrayList<>(deck)) {
            if (kept.test(card)) {
                deck.remove(card);
                deck.add(card);
            }
        }
        app.until(() -> deck().getCardsSize() == 30 && table().getCardsSize() == 4, 10);
        CGCard fiveOfDenari = deck.stream().filter(c -> c.getSuit() == CardSuit.DENARI && c.getValue() == 5).findFirst().get();
        deck.remove(fiveOfDenari);
        robot().getTakenCards().add(fiveOfDenari);
        human().getTakenCards().addAll(deck);
        deck.clear();
        SPPlayer dealer = game().getDealer();

        Object view = endOfMatch();
        // The last capturer has taken what the table held: all 40 cards are in the two piles.
        assertEquals(List.of(0, 40), List.of(table().getCardsSize(), human().getTakenCardsSize() + robot().getTakenCardsSize()));
        // Carte 1; denari 1 and napola A-4, 4; settebello and re bello, 2; and the total adds them up.
        assertEquals(List.of("1", "5", "2"), List.of(label(view, "playerCartePointButton"),
                label(view, "playerDenariPointButton"), label(view, "playerSettebelloPointButton")));
        assertEquals(List.of("0", "0", "0"), List.of(label(view, "opponentCartePointButton"),
                label(view, "opponentDenariPointButton"), label(view, "opponentSettebelloPointButton")));
        int columns = 8 + Integer.parseInt(label(view, "playerPrimieraPointButton"))
                + Integer.parseInt(label(view, "playerScopaPointButton"));
        SPMatchPoint points = human().getCurrentMatchPoint();
        assertEquals(columns, points.getMatchPoint());
        assertEquals(columns, points.getTotalPoint());
        List<String> shown = texts(SinglePlayerTest.<IEntity>get(view, "view"));
        assertEquals(List.of("0", String.valueOf(columns)), shown.subList(shown.size() - 2, shown.size()));

        // The denari detail is the napola's, with A-4 marked; the settebello detail is re bello's, 2 points.
        app.tap(SinglePlayerTest.<CGHelperButton>get(view, "playerDenariPointButton"));
        Object detail = get(view, "detailView");
        assertTrue(texts(SinglePlayerTest.<IEntity>get(detail, "view")).contains("Napola"));
        List<Integer> marked = new ArrayList<>();
        for (CGCard card : SinglePlayerTest.<List<CGCard>>get(detail, "playerCards")) {
            if (card.getStatus() == CardStatus.SPECIAL) {
                marked.add(card.getValue());
            }
        }
        assertEquals(List.of(1, 2, 3, 4), marked);
        app.tap(SinglePlayerTest.<CGHelperButton>get(detail, "closeButton"));
        app.run(0.5);
        app.tap(SinglePlayerTest.<CGHelperButton>get(view, "playerSettebelloPointButton"));
        detail = get(view, "detailView");
        assertTrue(texts(SinglePlayerTest.<IEntity>get(detail, "view")).contains("Re Bello"));
        assertEquals("2", label(detail, "playerPointButton"));
        app.tap(SinglePlayerTest.<CGHelperButton>get(detail, "closeButton"));
        app.run(0.5);

        // Continue: the next match, dealt by the other player, starts from the total.
        app.tap(SinglePlayerTest.<CGHelperButton>get(view, "continueButton"));
        app.until(() -> SinglePlayerTest.<Integer>get(game(), "matchNumber") == 2 && deck().getCardsSize() == 30
                && table().getCardsSize() == 4, 10);
        assertNotSame(dealer, game().getDealer());
        assertEquals(2, human().getMatchPoints().size());
        assertEquals(columns, human().getCurrentMatchPoint().getPreviousPoint());
        assertEquals(columns, human().getCurrentMatchPoint().getTotalPoint());
    }

    @Test
    public void theGameEndsAtTheTargetWonWithTheLevelBonusOrLostAndTheNextGameFollows() {
        start();
        SPGame first = game();
        // The human comes to this hand with 11 points and takes every card left in the deck.
        human().getMatchPoints().add(new SPMatchPoint(11));
        human().getTakenCards().addAll(deck().getCards());
        deck().getCards().clear();
        app.tap(SinglePlayerTest.<CGHelperButton>get(endOfMatch(), "continueButton"));
        app.until(() -> get(first, "endGameView") != null, 5);
        app.run(0.5);
        int total = human().getCurrentMatchPoint().getTotalPoint();
        // Won: the new level, the game's points, the easy bonus 1, and their total.
        List<String> shown = texts(SinglePlayerTest.<IEntity>get(get(first, "endGameView"), "view"));
        assertEquals(List.of("You won!", "You unlocked the Medium level!", String.valueOf(total), "1",
                String.valueOf(total + 1)), List.of(shown.get(0), shown.get(1), shown.get(2), shown.get(5), shown.get(8)));
        assertEquals(List.of(1, 1, total + 1), List.of(stats().getStats().getTotalEasyGames(),
                stats().getStats().getTotalWinningEasyGames(), stats().getStats().getTotalEasyPoints()));

        // Continue: the next game, at the level the first win unlocked.
        nextGame(first);
        SPGame second = game();
        assertEquals(2, second.getLevel());
        assertEquals(0, human().getCurrentMatchPoint().getTotalPoint());

        // Now the robot reaches the target: lost, with no points and no bonus shown.
        robot().getMatchPoints().add(new SPMatchPoint(11));
        robot().getTakenCards().addAll(deck().getCards());
        deck().getCards().clear();
        app.tap(SinglePlayerTest.<CGHelperButton>get(endOfMatch(), "continueButton"));
        app.until(() -> get(second, "endGameView") != null, 5);
        app.run(0.5);
        shown = texts(SinglePlayerTest.<IEntity>get(get(second, "endGameView"), "view"));
        assertEquals(List.of("You lost!", "0", "0", "0"), List.of(shown.get(0), shown.get(1), shown.get(4), shown.get(7)));
        assertEquals(List.of(1, 0), List.of(stats().getStats().getTotalMediumGames(),
                stats().getStats().getTotalWinningMediumGames()));
        nextGame(second);
        assertEquals(2, game().getLevel());
    }

    @Test
    public void aNewGameWhileTheLastCapturerTakesTheTableStartsIt() {
        start();
        // The last hand: the robot can take the 5 or the 3, and one king at least stays on the table to the end.
        newGameDealtByTheRobot(() -> manager().onNewGame());
        stack(pick(1, false), pick(2, false), pick(5, false), pick(3, false), pick(4, false),
                pick(10, false), pick(10, false), pick(5, false), pick(3, false));
        app.until(() -> !moves().isEmpty(), 10);
        deck().getCards().clear();
        SPGame first = game();
        BooleanSupplier takingTheTable = () -> List.of(human(), robot()).stream()
                .anyMatch(p -> get(p, "move") != null && SinglePlayerTest.<SPMove>get(p, "move").getPlayerCard() == null);
        app.play(takingTheTable);
        manager().onNewGame();
        app.until(() -> game() != first && deck().getCardsSize() == 30 && table().getCardsSize() == 4, 10);
        assertNull(get(first, "player"));
    }

    // The program's start, and play

    private void start() {
        app = App.started().until(this::barReady, 10);
    }

    private boolean barReady() {
        CGHelperButton left = get(get(SPMenuManager.getInstance(), "bottomBar"), "leftButton");
        return left.getState() == ButtonState.NORMAL && !CGHelperMenu.getIsHelperMenuDisplayed();
    }

    /** Starts a new game through the given menu callback, with the robot dealing: the human is dealt first. */
    static void newGameDealtByTheRobot(Runnable start) {
        // startSinglePlayerGame turns the dealer over before each game.
        manager().setIsPlayerDealer(true);
        start.run();
        assertSame(robot(), game().getDealer());
    }

    /** Takes a card of the value from the deck, not of denari unless asked. */
    static CGCard pick(int value, boolean denari) {
        for (CGCard card : deck().getCards()) {
            if (card.getValue() == value && (card.getSuit() == CardSuit.DENARI) == denari) {
                deck().getCards().remove(card);
                return card;
            }
        }
        throw new AssertionError("no " + value + " in the deck");
    }

    /** Puts the cards on top of the deck in this order; null keeps the deck's own next card. */
    static void stack(CGCard... top) {
        List<CGCard> cards = deck().getCards();
        List<CGCard> order = new ArrayList<>();
        for (CGCard card : top) {
            order.add(card == null ? cards.remove(0) : card);
        }
        cards.addAll(0, order);
    }

    /** The human's turns, each with a lit card and then lit table cards, until the end-of-match view shows. */
    private Object endOfMatch() {
        BooleanSupplier shown = () -> get(game(), "match") != null && get(get(game(), "match"), "endMatchView") != null;
        for (double clock = 0; !shown.getAsBoolean(); clock += 0.25) {
            assertTrue("still playing", clock < 120);
            CGCard card = selected(human().getCards()) ? lit(table().getCards()) : lit(human().getCards());
            if (card != null) {
                app.tap(card);
            }
            app.run(0.25);
        }
        app.run(0.5);
        return get(get(game(), "match"), "endMatchView");
    }

    private void nextGame(SPGame previous) {
        app.tap(SinglePlayerTest.<CGHelperButton>get(get(previous, "endGameView"), "continueButton"));
        app.run(0.5);
        ArrayList<View> close = new ArrayList<>();
        app.activity.getWindow().getDecorView().findViewsWithText(close, "Close ad",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.forEach(View::performClick);
        app.until(() -> game() != previous && game().getIsFirstHand() && deck().getCardsSize() == 30
                && table().getCardsSize() == 4, 10);
        assertNull(get(previous, "player"));
    }

    private static boolean selected(List<CGCard> cards) {
        return cards.stream().anyMatch(c -> c.getStatus() == CardStatus.SELECTED);
    }

    static CGCard lit(List<CGCard> cards) {
        for (CGCard card : new ArrayList<>(cards)) {
            if (card.getStatus() == CardStatus.HIGHLIGHTED) {
                return card;
            }
        }
        return null;
    }

    // What the app holds and shows

    static SPGameManager manager() {
        return SPGameManager.getInstance();
    }

    private static SPStatsManager stats() {
        return SPStatsManager.getInstance();
    }

    static SPGame game() {
        return manager().getGame();
    }

    static SPPlayer human() {
        return game().getPlayer();
    }

    static SPPlayer robot() {
        return get(game(), "opponent");
    }

    private static SPPlayer nonDealer() {
        return game().getDealer() == human() ? robot() : human();
    }

    static SPTable table() {
        return get(game(), "table");
    }

    static CGDeck deck() {
        return get(game(), "deck");
    }

    static List<?> moves() {
        return get(human(), "availableMoves");
    }

    private static List<CGCard> all() {
        List<CGCard> cards = new ArrayList<>(human().getCards());
        cards.addAll(table().getCards());
        return cards;
    }

    private static String label(Object owner, String button) {
        return get(get(owner, button), "textNormal", "mText").toString();
    }

    /** The texts of an entity and its children, in order. */
    private static List<String> texts(IEntity entity) {
        List<String> texts = new ArrayList<>();
        List<?> children = get(entity, "mChildren");
        for (Object child : children == null ? List.of() : children) {
            if (child instanceof Text) {
                texts.add(get(child, "mText").toString());
            } else if (!(child instanceof CGHelperButton)) {
                texts.addAll(texts((IEntity) child));
            }
        }
        return texts;
    }

    static <T> T get(Object owner, String name) {
        return MenusTest.get(owner, name);
    }

    private static <T> T get(Object owner, String name, String inner) {
        return MenusTest.get(MenusTest.get(owner, name), inner);
    }
}
