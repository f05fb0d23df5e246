package com.garretia.scopapro;

import static com.garretia.scopapro.SinglePlayerTest.deck;
import static com.garretia.scopapro.SinglePlayerTest.game;
import static com.garretia.scopapro.SinglePlayerTest.human;
import static com.garretia.scopapro.SinglePlayerTest.lit;
import static com.garretia.scopapro.SinglePlayerTest.manager;
import static com.garretia.scopapro.SinglePlayerTest.moves;
import static com.garretia.scopapro.SinglePlayerTest.newGameDealtByTheRobot;
import static com.garretia.scopapro.SinglePlayerTest.pick;
import static com.garretia.scopapro.SinglePlayerTest.robot;
import static com.garretia.scopapro.SinglePlayerTest.stack;
import static com.garretia.scopapro.SinglePlayerTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCard.CardStatus;
import com.garretia.cardgames.game.CGCard.CardSuit;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPMatchPoint;
import com.garretia.scopapro.game.SPMove;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.manager.SPGameManager.GameRules;
import com.garretia.scopapro.manager.SPStatsManager;
import com.google.android.gms.games.Games;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The rules the single-player game rests on, through the project's own classes in the running app: the moves a
 * player may make, the scopa d'assi, re bello and napola, the match points with the primiera, the end of the game,
 * and level unlock and promotion.
 */
public class RulesTest extends AppTest {
    private App app;

    // Legal moves and captures

    @Test
    public void anEqualCardMustBeTakenElseEverySumElseTheCardIsLaid() throws Exception {
        app = App.started();
        // One move per equal card, and then no sums.
        assertEquals(List.of("7:7"), legal(List.of(c(7)), List.of(c(7), c(3), c(4))));
        assertEquals(List.of("7:7", "7:7"), legal(List.of(c(7)), List.of(c(7), c(3), c(7))));
        // Every set of table cards that adds up, of two cards or more.
        assertEquals(List.of("9:2+3+4", "9:4+5"), legal(List.of(c(9)), List.of(c(2), c(3), c(4), c(5))));
        assertEquals(List.of("10:1+2+3+4", "10:1+2+7", "10:1+4+5", "10:2+3+5", "10:3+7"),
                legal(List.of(c(10)), List.of(c(1), c(2), c(3), c(4), c(5), c(7))));
        // Nothing to take: the card is laid; every card in hand has its moves.
        assertEquals(List.of("1:", "6:", "8:"), legal(List.of(c(6), c(8), c(1)), List.of(c(7), c(9))));
        // An ace takes the table only under the scopa d'assi, and an ace on the table still must be taken.
        assertEquals(List.of("1:"), legal(List.of(c(1)), List.of(c(3), c(4))));
        manager().onRulesChange(11, GameRules.SCOPA_ASSI.value);
        assertEquals(List.of("1:3+4"), legal(List.of(c(1)), List.of(c(3), c(4))));
        assertEquals(List.of("1:1"), legal(List.of(c(1)), List.of(c(1), c(5))));
    }

    @Test
    public void aCardWithSeveralCapturesWaitsForTheTableCardThatChoosesOne() {
        app = App.started();
        newGameDealtByTheRobot(() -> manager().onNewGame());
        CGCard seven = pick(7, false);
        CGCard two = pick(2, false);
        CGCard five = pick(5, false);
        stack(seven, null, null, null, null, pick(3, false), pick(4, false), two, five);
        app.until(() -> !moves().isEmpty(), 10);
        // The seven takes 3 + 4 or 2 + 5: a tap selects it, a second tap lets it go.
        app.tap(seven);
        assertEquals(CardStatus.SELECTED, seven.getStatus());
        assertEquals(3, human().getCardsSize());
        app.tap(seven);
        assertEquals(CardStatus.HIGHLIGHTED, seven.getStatus());
        // Selected again, the two chooses 2 + 5.
        app.tap(seven);
        app.tap(two);
        app.until(() -> human().getTakenCardsSize() == 3, 10);
        assertTrue(human().getTakenCards().containsAll(List.of(seven, two, five)));
        assertEquals(2, table().getCardsSize());
    }

    // The scopa d'assi

    @Test
    public void underTheScopaDAssiTheAceSweepsTheTableWithoutAScopaAndNoSweepIsOneOnTheLastPlay() {
        app = App.started();
        newGameDealtByTheRobot(() -> manager().onRulesChange(11, GameRules.SCOPA_ASSI.value));
        CGCard ace = pick(1, false);
        stack(ace, null, null, null, null, pick(3, false), pick(6, false), pick(8, false), pick(10, false));
        app.until(() -> !moves().isEmpty(), 10);
        app.tap(ace);
        // The robot lays a card on the empty table once the ace's capture has ended.
        app.until(() -> human().getTakenCardsSize() == 5 && table().getCardsSize() == 1, 10);
        assertTrue(human().getTakenCards().contains(ace));
        assertEquals(0, human().getScopaCardsSize());
        assertEquals(0, human().getCurrentMatchPoint().getScopaValue());

        // Any other card that leaves the table empty makes a scopa, but not on the match's last play.
        table().getCards().clear();
        SPMove sweep = new SPMove(c(7));
        assertTrue(sweep.getIsScopaMove());
        assertFalse(new SPMove(c(1)).getIsScopaMove());
        deck().getCards().clear();
        human().getCards().clear();
        robot().getCards().clear();
        assertFalse(sweep.getIsScopaMove());
    }

    // Re bello and napola

    @Test
    public void napolaCountsTheDenariRunFromTheAceOfThreeOrMoreAndReBelloTheKingOnlyWhenOn() {
        app = App.started();
        List<CGCard> run = List.of(d(1), d(2), d(3), d(10), c(5));
        List<CGCard> others = List.of(c(6));
        // Rules off: neither counts.
        SPMatchPoint off = score(0, run, List.of(), others);
        assertEquals(List.of(0, 0, 0), List.of(off.getNapolaValue(), off.getRebelloValue(), off.getMatchPoint()));

        manager().onRulesChange(11, GameRules.NAPOLA.value | GameRules.RE_BELLO.value);
        SPMatchPoint on = score(0, run, List.of(), others);
        assertEquals(List.of(3, 1, 4), List.of(on.getNapolaValue(), on.getRebelloValue(), on.getMatchPoint()));
        // A-2 is no napola; a gap ends the run; no ace, no run; a king of coppe is no re bello.
        assertEquals(0, score(0, List.of(d(1), d(2)), List.of(), others).getNapolaValue());
        assertEquals(4, score(0, List.of(d(4), d(2), d(1), d(3), d(6)), List.of(), others).getNapolaValue());
        assertEquals(0, score(0, List.of(d(2), d(3), d(4)), List.of(), others).getNapolaValue());
        assertEquals(0, score(0, List.of(c(10)), List.of(), others).getRebelloValue());
    }

    // Scoring and primiera

    @Test
    public void matchPointsForCarteDenariSettebelloPrimieraAndScopaAddToTheTotal() throws Exception {
        app = App.started();
        // 21 cards, 10 denari with the settebello, two scope; no side has all four suits, so no primiera.
        List<CGCard> taken = cards(CardSuit.DENARI, 1, 10);
        taken.addAll(cards(CardSuit.COPPE, 1, 10));
        taken.add(new CGCard(CardSuit.BASTONI, 1, 0, 0));
        List<CGCard> rest = cards(CardSuit.BASTONI, 2, 10);
        rest.addAll(cards(CardSuit.SPADE, 1, 10));
        SPMatchPoint points = score(5, taken, List.of(c(3), c(4)), rest);
        assertEquals(List.of(21, 10, 1, 0), List.of(points.getCarteValue(), points.getDenariValue(),
                points.getSettebelloValue(), points.getPrimieraValue()));
        assertEquals(List.of(5, 5, 10), List.of(points.getPreviousPoint(), points.getMatchPoint(), points.getTotalPoint()));
        assertEquals(0, score(0, rest, List.of(), taken).getMatchPoint());

        // 20 cards and 5 denari each score nothing; the sevens' 84 beat the aces' 64 in the primiera.
        List<CGCard> low = new ArrayList<>();
        List<CGCard> high = new ArrayList<>();
        for (CardSuit suit : CardSuit.values()) {
            low.addAll(cards(suit, 1, 5));
            high.addAll(cards(suit, 6, 10));
        }
        SPMatchPoint lowPoints = score(0, low, List.of(), high);
        SPMatchPoint highPoints = score(0, high, List.of(), low);
        assertEquals(List.of(64, 0), List.of(lowPoints.getPrimieraValue(), lowPoints.getMatchPoint()));
        assertEquals(List.of(84, 2), List.of(highPoints.getPrimieraValue(), highPoints.getMatchPoint()));
        // The best card of each suit counts by its weight: four aces (64) beat fives over kings (60); a tie gives
        // no point.
        assertEquals(1, score(0, List.of(d(1), c(1), b(1), s(1)), List.of(),
                List.of(d(10), d(5), c(5), c(10), b(10), b(5), s(5), s(10))).getMatchPoint());
        assertEquals(0, score(0, List.of(c(7), d(5), b(4), s(3)), List.of(),
                List.of(b(7), c(5), s(4), d(3))).getMatchPoint());

        // The game ends when a side has reached the target and the sides differ.
        Method over = SPGame.class.getDeclaredMethod("getIsGameOver");
        over.setAccessible(true);
        assertEquals(List.of(false, true, false), List.of(gameOver(over, 11, 11), gameOver(over, 10, 11),
                gameOver(over, 10, 9)));
    }

    // Level unlock and promotion

    @Test
    public void aFirstWinUnlocksThePromotionTheNextLevelAndItsAchievement() throws Exception {
        System.setProperty("gms.player.id", "levels");
        try {
            app = App.started().until(() -> CGNetworkManager.getInstance().getIsSignedIn(), 10);
            SPStatsManager stats = SPStatsManager.getInstance();
            assertEquals(1, stats.getMaxLevel());
            stats.saveGameStats(false, 4, 1);
            assertEquals(1, stats.getMaxLevel());
            assertFalse(stats.getLevelMustBeUpdated(1));
            int[][] wins = {{1, 12}, {2, 13}, {3, 14}, {4, 15}};
            for (int[] win : wins) {
                stats.saveGameStats(true, win[1], win[0]);
                assertEquals(Math.min(win[0] + 1, 4), stats.getMaxLevel());
                assertEquals(Math.min(win[0] + 1, 4), stats.getNewLevelValue(win[0]));
                assertEquals(win[0], manager().getLevelBonusForLevel(win[0]));
            }
            // A game played at the next level ends the promotion: only the first win promotes.
            assertEquals(List.of(false, false, false), List.of(stats.getLevelMustBeUpdated(1),
                    stats.getLevelMustBeUpdated(2), stats.getLevelMustBeUpdated(3)));
            assertNull(stats.getNewLevelName(4));
            Set<String> firsts = new TreeSet<>();
            for (int id : new int[] {R.string.achivement_firsteasywin, R.string.achivement_firstmediumwin,
                    R.string.achivement_firsthardwin, R.string.achivement_firstprowin}) {
                firsts.add(app.activity.getString(id));
            }
            assertTrue(Games.Achievements.getUnlocked("levels").toString(),
                    Games.Achievements.getUnlocked("levels").containsAll(firsts));
        } finally {
            System.clearProperty("gms.player.id");
        }
    }

    // The project's classes

    /** The moves listMoves gives the human holding the hand against the table, as "card:taken+taken". */
    private static List<String> legal(List<CGCard> hand, List<CGCard> onTable) throws Exception {
        human().getCards().clear();
        human().getCards().addAll(hand);
        table().getCards().clear();
        table().getCards().addAll(onTable);
        Method list = SPPlayer.class.getDeclaredMethod("listMoves");
        list.setAccessible(true);
        List<String> moves = new ArrayList<>();
        for (Object o : (List<?>) list.invoke(human())) {
            SPMove move = (SPMove) o;
            int[] values = move.getTableCards().stream().mapToInt(CGCard::getValue).sorted().toArray();
            StringBuilder taken = new StringBuilder();
            for (int value : values) {
                taken.append(taken.length() == 0 ? "" : "+").append(value);
            }
            moves.add(move.getPlayerCard().getValue() + ":" + taken);
        }
        moves.sort(null);
        return moves;
    }

    /** A match scored as the match end scores it. */
    private static SPMatchPoint score(int previous, List<CGCard> taken, List<CGCard> scope, List<CGCard> opponent) {
        SPMatchPoint points = new SPMatchPoint(previous);
        points.updateMatchPoints(new ArrayList<>(taken), new ArrayList<>(scope), new ArrayList<>(opponent));
        return points;
    }

    private static boolean gameOver(Method over, int human, int robot) throws Exception {
        human().getMatchPoints().add(new SPMatchPoint(human));
        robot().getMatchPoints().add(new SPMatchPoint(robot));
        return (Boolean) over.invoke(game());
    }

    private static List<CGCard> cards(CardSuit suit, int from, int to) {
        List<CGCard> cards = new ArrayList<>();
        for (int value = from; value <= to; value++) {
            cards.add(new CGCard(suit, value, 0, 0));
        }
        return cards;
    }

    private static CGCard c(int value) {
        return new CGCard(CardSuit.COPPE, value, 0, 0);
    }

    private static CGCard d(int value) {
        return new CGCard(CardSuit.DENARI, value, 0, 0);
    }

    private static CGCard b(int value) {
        return new CGCard(CardSuit.BASTONI, value, 0, 0);
    }

    private static CGCard s(int value) {
        return new CGCard(CardSuit.SPADE, value, 0, 0);
    }
}
