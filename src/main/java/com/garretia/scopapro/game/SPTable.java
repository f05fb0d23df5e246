/*
 * A face-up table that animates cards played onto it and cards dealt from the deck.
 * takeCardFromPlayer passes different animation arguments for the human and the robot, and the
 * robot's card flips while it moves. takeNextCardFromDeck deals animated cards one per call, while
 * completeDeal and completeMove place pending cards at once without animation. The bottom bar is
 * disabled while cards are added and enabled again afterwards.
 */
package com.garretia.scopapro.game;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.CGDeck;
import com.garretia.cardgames.game.CGTable;
import com.garretia.cardgames.game.serializable.CGTableSerializable;
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;

import org.andengine.entity.primitive.Rectangle;

public class SPTable extends CGTable {

    public SPTable(Rectangle area, CGDeck deck) {
        super(area, CGCard.CardFace.UP, deck);
    }

    public SPTable(CGTableSerializable tableSerializable, Rectangle area, CGDeck deck) {
        super(tableSerializable, area, CGCard.CardFace.UP, deck);
    }

    public void takeCardFromPlayer(CGCard card, SPPlayer player) {

        // The played card is kept before the animations start so that the placement step below can
        // use it.
        cardFromPlayer = card;

        // isAssignableFrom is true for SPHumanPlayer and any of its subclasses; every other player
        // takes the 0.9f branch.
        if (SPHumanPlayer.class.isAssignableFrom(player.getClass())) {
            // Adding 1 to the card count makes room for the incoming card before that card is
            // counted on the table.
            animateOtherCards(getCardsSize() + 1);
            player.removeCard(card);
        } else {
            animateOtherCards(getCardsSize() + 1, 0.9f);
            player.removeCard(card, 0.9f);
        }

        animateTakeCardFromPlayer(cardFromPlayer, player);
    }

    @Override
    public void completeDeal(int numberOfCardsFromDeck) {

        // Disable the bottom bar
        SPMenuManager.getInstance().disableBottomBar();

        // The field is counted down to 0 as the cards are laid down without animation.
        this.numberOfCardsFromDeck = numberOfCardsFromDeck;

        // Create table cards (non animate)
        while (this.numberOfCardsFromDeck > 0) {
            cards.add(deck.dealCard());
            this.numberOfCardsFromDeck--;
        }

        resumeCards();

        // Enable the bottom bar
        SPMenuManager.getInstance().enableBottomBar();
    }

    @Override
    public void completeMove() {

        // With nothing pending, the method returns without changing the bottom bar or the
        // listeners.
        if (cardFromDeck == null && numberOfCardsFromDeck <= 0)
            return;

        // Disable the bottom bar
        SPMenuManager.getInstance().disableBottomBar();

        // Add the dealer as listener
        addListener(SPGameManager.getInstance().getGame().getDealer());

        // A card already drawn mid-animation is placed first, and then any cards still owed from
        // the deck.
        if (cardFromDeck != null) {
            // Add the card taken from the deck
            cards.add(cardFromDeck);
            cardFromDeck = null;
        }

        while (numberOfCardsFromDeck > 0) {
            cards.add(deck.dealCard());
            numberOfCardsFromDeck--;
        }

        resumeCards();

        // Enable the bottom bar
        SPMenuManager.getInstance().enableBottomBar();

        this.fireOnCardHolderFinishTakeCardsFromDeckAndWait();
    }

    @Override
    protected void takeNextCardFromDeck() {

        // Disable the bottom bar
        SPMenuManager.getInstance().disableBottomBar();

        // Each call deals and animates one card; the call made after the count reaches 0 fires the
        // finish event instead.
        if (numberOfCardsFromDeck > 0) {
            cardFromDeck = deck.dealCard();

            animateTakeCardFromDeck(cardFromDeck);
            animateOtherCards(getCardsSize() + 1);
            numberOfCardsFromDeck--;
        } else {
            // Enable the bottom bar
            SPMenuManager.getInstance().enableBottomBar();

            this.fireOnCardHolderFinishTakeCardsFromDeck();
        }
    }

    private void animateTakeCardFromPlayer(CGCard card, SPPlayer player) {
        float cardOffset;
        float x = area.getX();
        float y = area.getY();

        // Calculate the position (without animation)
        if (getCardsSize() > 0) {
            // Calculate minimum offset
            cardOffset = CGDeckManager.getInstance().getDeckSelectedWidthWithMargin() - CGDeckManager.getInstance().getDeckSelectedWidth();
            while (area.getWidth() < (getCardsSize() + 1) * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset)){
                cardOffset--;
            }

            // The new card goes half the span of the existing cards to the right. In the example
            // above, 4 times 60 times 0.5 moves x by 120.
            x += getCardsSize() * (CGDeckManager.getInstance().getDeckSelectedWidth() + cardOffset) * 0.5f;
        }

        // Set the listener
        card.setAnimationsListener(this);

        // Set the z index
        card.bringToFront();

        // The human's card only moves, because it is already face up; the robot's card flips as it
        // moves.
        if (SPHumanPlayer.class.isAssignableFrom(player.getClass())) {
            // Card move animation
            card.animateMoveTo(0, CGConstant.CARD_MOVETIME_0, x, y, true);
        } else {
            // Card flip & move animation
            card.animateFlipAndMove(
                    0.5f,
                    CGConstant.CARD_FLIPTIME_1,
                    0,
                    CGConstant.CARD_MOVETIME_0,
                    x,
                    y,
                    true);
        }
    }
}
