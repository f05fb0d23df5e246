/*
 * Serializable state of one player. It holds the inherited hand data (cards, number of cards from
 * deck, card from deck) plus the taken cards, scopa cards, per-match point list, current move and
 * last winning move. Lists are stored and returned by reference, so changing a list after passing
 * it in, or after reading it, also changes this snapshot.
 */
package com.garretia.scopapro.game.serializable;

import com.garretia.cardgames.game.serializable.CGCardHolderSerializable;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGMoveSerializable;

import java.io.Serializable;
import java.util.ArrayList;

public class SPPlayerSerializable extends CGCardHolderSerializable implements Serializable {

    private static final long serialVersionUID = 2L;

    /**
     * Protected, unlike the other fields, so subclasses can reach the taken and scopa card lists
     * directly.
     */
    protected ArrayList<CGCardSerializable> takenCards;
    protected ArrayList<CGCardSerializable> scopaCards;
    /**
     * Holds one SPMatchPointSerializable per recorded match point; each element is written out
     * together with the list.
     */
    private ArrayList<SPMatchPointSerializable> matchPoints;
    private CGMoveSerializable move;
    private CGMoveSerializable lastWinningMove;

    public ArrayList<CGCardSerializable> getTakenCards() {
        return takenCards;
    }

    public void setTakenCards(ArrayList<CGCardSerializable> takenCards) {
        this.takenCards = takenCards;
    }

    public ArrayList<CGCardSerializable> getScopaCards() {
        return scopaCards;
    }

    public void setScopaCards(ArrayList<CGCardSerializable> scopaCards) {
        this.scopaCards = scopaCards;
    }

    public ArrayList<SPMatchPointSerializable> getMatchPoints() {
        return matchPoints;
    }

    public void setMatchPoints(ArrayList<SPMatchPointSerializable> matchPoints) {
        this.matchPoints = matchPoints;
    }

    public CGMoveSerializable getMove() {
        return move;
    }

    public void setMove(CGMoveSerializable move) {
        this.move = move;
    }

    public CGMoveSerializable getLastWinningMove() {
        return lastWinningMove;
    }

    public void setLastWinningMove(CGMoveSerializable lastWinningMove) {
        this.lastWinningMove = lastWinningMove;
    }

    public SPPlayerSerializable(ArrayList<CGCardSerializable> cards, int numberOfCardsFromDeck, CGCardSerializable cardFromDeck, ArrayList<CGCardSerializable> takenCards, ArrayList<CGCardSerializable> scopaCards, ArrayList<SPMatchPointSerializable> matchPoints, CGMoveSerializable move, CGMoveSerializable lastWinningMove) {
        // The hand data goes to the base constructor first. The remaining five arguments fill this
        // class's fields in declaration order.
        super(cards, numberOfCardsFromDeck, cardFromDeck);

        this.takenCards = takenCards;
        this.scopaCards = scopaCards;
        this.matchPoints = matchPoints;
        this.move = move;
        this.lastWinningMove = lastWinningMove;
    }
}
