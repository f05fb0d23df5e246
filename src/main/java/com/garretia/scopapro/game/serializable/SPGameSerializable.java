/*
 * Holds a full game snapshot for Java serialization: the game-level flags and settings (finished,
 * points, level, hint and chat switches, rules, match number), the current match state, the deck
 * and table, both players' states and which side deals. The constructor sets every field at once,
 * and each field also has a plain getter and setter. Nested objects are written along with the
 * snapshot, so each of them must itself be serializable for the whole object graph to be saved.
 */
package com.garretia.scopapro.game.serializable;

import com.garretia.cardgames.game.serializable.CGDeckSerializable;
import com.garretia.cardgames.game.serializable.CGTableSerializable;

import java.io.Serializable;

public class SPGameSerializable implements Serializable {

    /**
     * Must equal the value stored in a saved stream, or deserialization fails with
     * InvalidClassException, so games saved under another value cannot be read back.
     */
    private static final long serialVersionUID = 2L;

    private boolean isFinished;
    private int points;
    private int level;
    private boolean isHintEnabled;
    private boolean isChatEnabled;
    private int rules;
    private int matchNumber;
    /**
     * Match-level state lives here, separate from the game-level isFinished above.
     */
    private SPMatchSerializable match;
    private CGDeckSerializable deck;
    private CGTableSerializable table;
    /**
     * Player and opponent share one type, so the two sides are told apart only by which field
     * holds them.
     */
    private SPPlayerSerializable player;
    private SPPlayerSerializable opponent;
    private boolean isPlayerDealer;

    public boolean getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getIsHintEnabled() {
        return isHintEnabled;
    }

    public void setIsHintEnabled(boolean isHintEnabled) {
        this.isHintEnabled = isHintEnabled;
    }

    public boolean getIsChatEnabled() {
        return isChatEnabled;
    }

    public void setIsChatEnabled(boolean isChatEnabled) {
        this.isChatEnabled = isChatEnabled;
    }

    public int getRules() {
        return rules;
    }

    public void setRules(int rules) {
        this.rules = rules;
    }

    public int getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(int matchNumber) {
        this.matchNumber = matchNumber;
    }

    public SPMatchSerializable getMatch() {
        return match;
    }

    public void setMatch(SPMatchSerializable match) {
        this.match = match;
    }

    public CGDeckSerializable getDeck() {
        return deck;
    }

    public void setDeck(CGDeckSerializable deck) {
        this.deck = deck;
    }

    public CGTableSerializable getTable() {
        return table;
    }

    public void setTable(CGTableSerializable table) {
        this.table = table;
    }

    public SPPlayerSerializable getPlayer() {
        return player;
    }

    public void setPlayer(SPPlayerSerializable player) {
        this.player = player;
    }

    public SPPlayerSerializable getOpponent() {
        return opponent;
    }

    public void setOpponent(SPPlayerSerializable opponent) {
        this.opponent = opponent;
    }

    public boolean getIsPlayerDealer() {
        return isPlayerDealer;
    }

    public void setIsPlayerDealer(boolean isPlayerDealer) {
        this.isPlayerDealer = isPlayerDealer;
    }

    /**
     * Stores each argument as given, with no copying or null checks. The argument order mirrors
     * the field order, with the dealer flag last.
     */
    public SPGameSerializable(boolean isFinished, int points, int level, boolean isHintEnabled, boolean isChatEnabled, int rules, int matchNumber, SPMatchSerializable match, CGDeckSerializable deck, CGTableSerializable table, SPPlayerSerializable player, SPPlayerSerializable opponent, boolean isPlayerDealer) {
        this.isFinished = isFinished;
        this.points = points;
        this.level = level;
        this.isHintEnabled = isHintEnabled;
        this.isChatEnabled = isChatEnabled;
        this.rules = rules;
        this.matchNumber = matchNumber;
        this.match = match;
        this.deck = deck;
        this.table = table;
        this.player = player;
        this.opponent = opponent;
        this.isPlayerDealer = isPlayerDealer;
    }
}
