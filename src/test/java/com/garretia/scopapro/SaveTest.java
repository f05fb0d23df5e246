/*
 * Checks that the game and the stats outlive an activity stop and a relaunch, and that a save
 * which cannot be used gives a fresh deal instead. Each test drives the app through App, stops it
 * with the controller's pause then stop, relaunches, and compares state(), a text form of the
 * settings, deck, table and both players, taken before and after. read and write work on game.sav
 * directly with Java serialization, so a test can change the saved object between the stop and the
 * relaunch. playersTurn is the wait condition after each launch, so every comparison is made at a
 * settled point of play.
 */
package com.garretia.scopapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGCardHolder;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGSceneManager;
import com.garretia.scopapro.game.SPGame;
import com.garretia.scopapro.game.SPMatchPoint;
import com.garretia.scopapro.game.SPPlayer;
import com.garretia.scopapro.game.SPStats;
import com.garretia.scopapro.game.serializable.SPGameSerializable;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;
import com.garretia.scopapro.scene.SPGameScene;

import org.andengine.entity.Entity;
import org.junit.Test;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Save and continue (issue 7, job 3): the game and the stats are written when the activity stops, as Android stops it
 * before ending the process, and the next launch takes them up again.
 */
public class SaveTest extends AppTest {
    private App app;

    @Test
    public void aStoppedGameResumesOnTheNextLaunchWithItsHandsTableScoresAndTurn() throws Exception {
        app = App.started().until(SaveTest::playersTurn, 10);
        app.play(() -> get(get(game(), "match"), "endMatchView") != null);
        app.run(0.5);
        app.tap(SaveTest.<Entity>get(get(get(game(), "match"), "endMatchView"), "continueButton"));
        app.until(SaveTest::playersTurn, 20);
        int cards = game().getPlayer().getCardsSize();
        app.play(() -> game().getPlayer().getCardsSize() < cards && playersTurn());
        // A total game time that a fresh stats object would not have, so the equal descriptions
        // show the stats file was read back rather than rebuilt.
        SPStatsManager.getInstance().getStats().setTotalGameTime(3600);
        String before = state();
        app.controller.pause().stop();
        // Taken after the stop because the stop is what writes the stats.
        String stats = stats();
        relaunch();
        assertEquals(before, state());
        assertEquals(2, game().getPlayer().getMatchPoints().size());
        assertEquals(stats, stats());
    }

    @Test
    public void aSaveThatCannotBeContinuedGivesANewGame() throws Exception {
        app = App.started();
        // A damaged file, or one an older version wrote, for the game and for the stats
        String before = stop();
        // Three bytes are not a valid object stream, so neither file can be read. A total game
        // count of zero then shows that the stats started afresh.
        Files.write(file("game.sav"), new byte[] {1, 2, 3});
        Files.write(file("stats.sav"), new byte[] {4, 5, 6});
        relaunch();
        assertNewGame(before);
        assertEquals(0, SPStatsManager.getInstance().getTotalGame());
        // A game whose cards do not add up to 40
        before = stop();
        SPGameSerializable saved = read();
        // One card fewer in the deck leaves 39 cards across all holders.
        saved.getDeck().getCards().remove(0);
        write(saved);
        relaunch();
        assertNewGame(before);
        // A finished game: a new one starts with its settings
        before = stop();
        saved = read();
        saved.setIsFinished(true);
        saved.setPoints(21);
        write(saved);
        relaunch();
        assertNewGame(before);
        assertEquals(21, game().getPoints());
    }

    // The process ends after the activity stops, and a new one starts

    private String stop() {
        app.controller.pause().stop();
        return state();
    }

    private void relaunch() throws Exception {
        // The wait needs the game scene, a game and the player's turn together, because the scene
        // can appear before the deal has finished.
        app = App.relaunch().until(() -> CGSceneManager.getCurrentScene() instanceof SPGameScene && game() != null
                && playersTurn(), 20);
    }

    private static void assertNewGame(String saved) {
        assertTrue(game().getIsFirstHand());
        // A deck of 30 is what a first deal leaves, which a continued game with a played hand does
        // not show.
        assertEquals(30, SaveTest.<CGDeck>get(game(), "deck").getCardsSize());
        // Another deal: the cards are compared, not the settings line
        assertNotEquals(saved.substring(saved.indexOf('\n')), state().substring(state().indexOf('\n')));
    }

    private Path file(String name) {
        return file(app, name);
    }

    /** A file the save manager writes. */
    static Path file(App app, String name) {
        // The save manager's folder under the activity's files directory; both game.sav and
        // stats.sav live here.
        return Paths.get(app.activity.getFilesDir() + "/CardGames/ScopaPro/", name);
    }

    private SPGameSerializable read() throws Exception {
        return read(app);
    }

    /** The saved game. */
    static SPGameSerializable read(App app) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file(app, "game.sav")))) {
            return (SPGameSerializable) in.readObject();
        }
    }

    private void write(SPGameSerializable game) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file("game.sav")))) {
            out.writeObject(game);
        }
    }

    private static String stats() {
        return ((SPStats) SPStatsManager.getInstance().getStats()).description();
    }

    // What the game shows, as one line per holder

    static String state() {
        SPGame game = game();
        StringBuilder s = new StringBuilder();
        // The settings go on the first line on their own, so assertNewGame can drop them by
        // cutting at the first newline.
        s.append("points ").append(game.getPoints()).append(" level ").append(game.getLevel())
                .append(" match ").append((int) get(game, "matchNumber"))
                .append(" dealer ").append(game.getDealer() == game.getPlayer() ? "player" : "robot").append('\n');
        s.append("deck ").append(cards(SaveTest.<CGDeck>get(game, "deck").getCards())).append('\n');
        s.append("table ").append(cards(SaveTest.<CGCardHolder>get(game, "table").getCards())).append('\n');
        // The opponent is only reachable through its private field, so it is read by reflection.
        for (SPPlayer p : new SPPlayer[] {game.getPlayer(), get(game, "opponent")}) {
            s.append("hand ").append(cards(p.getCards())).append(" taken ").append(cards(p.getTakenCards()))
                    .append(" scope ").append(cards(p.getScopaCards())).append(" scores");
            for (SPMatchPoint points : p.getMatchPoints()) {
                s.append(' ').append(points.getTotalPoint());
            }
            s.append('\n');
        }
        return s.toString();
    }

    static String cards(List<CGCard> cards) {
        StringBuilder s = new StringBuilder();
        for (CGCard card : cards) {
            // Each card is its value followed by the first letter of its suit name, so the seven
            // of DENARI gives "7D". trim drops the last space, and an empty list gives an empty
            // string.
            s.append(card.getValue()).append(card.getSuit().name().charAt(0)).append(' ');
        }
        return s.toString().trim();
    }

    // The player's turn: the hand is up and the hints show the cards that can be played.

    private static boolean playersTurn() {
        Object bar = get(SPMenuManager.getInstance(), "bottomBar");
        // The turn is the human's only when the bottom bar's left button is NORMAL, no helper menu
        // is open, and at least one card in hand is HIGHLIGHTED as playable.
        return SaveTest.<com.garretia.cardgames.helper.CGHelperButton>get(bar, "leftButton").getState()
                == ButtonState.NORMAL && !CGHelperMenu.getIsHelperMenuDisplayed()
                && App.first(game().getPlayer().getCards(), CGCard.CardStatus.HIGHLIGHTED) != null;
    }

    private static SPGame game() {
        return SPGameManager.getInstance().getGame();
    }

    private static <T> T get(Object owner, String name) {
        // Reads a field by name through MenusTest.get, so private fields of the game and menu
        // classes can be checked.
        return MenusTest.get(owner, name);
    }
}
