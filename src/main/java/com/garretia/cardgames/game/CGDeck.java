/*
 * Holds the draw pile as an ordered list whose front (index 0) is the next card dealt, plus an
 * on-screen counter of the cards left. A new deck holds ten cards of each suit, while a saved deck
 * is rebuilt in its stored order. shuffle reorders the pile, dealCard takes from the front and
 * reset takes cards back from holders. dealCard and reset refresh the counter, and destroy
 * detaches the counter's sprite and text on the update thread.
 */
package com.garretia.cardgames.game;

import android.util.Log;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGDeckSerializable;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.texture.GameTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

public class CGDeck {
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public ArrayList<CGCard> getCards() {
		return cards;
	}

	private float x, y;
	private ArrayList<CGCard> cards;
	private Sprite remainingCardsSprite;
	private Text remainingCardsText;
	
	public CGDeck(float pX, float pY) {
		this.x = pX;
		this.y = pY;
		this.cards = new ArrayList<CGCard>();
		for (CGCard.CardSuit cardSuit : CGCard.CardSuit.values()) {
			for (int i = 1; i <= 10; i++) {
				this.cards.add(new CGCard(cardSuit, i, x, y, CGMainActivity.getMainActivity().getConstant().getDeckOrientation()));
			}
		}
		createRemainingCardsLabel();
	}
	
	public CGDeck(CGDeckSerializable pDeckSerializable, float pX, float pY) {
		this.x = pX;
		this.y = pY;
		this.cards = new ArrayList<CGCard>();
		ArrayList<CGCardSerializable> deckCards = pDeckSerializable.getCards();
		for (CGCardSerializable cardSerializable : deckCards) {
			this.cards.add(new CGCard(cardSerializable, x, y, CGMainActivity.getMainActivity().getConstant().getDeckOrientation()));
		}
		if (this.cards.size() > 0 && CGMainActivity.getMainActivity().getConstant().getDeckOrientation() == CGCard.CardOrientation.NORMAL) {
			// The last card is the briscola, shown face up and rotated beside the deck
			CGCard briscolaCard = this.cards.get(getCardsSize() - 1);
			briscolaCard.setOrientation(CGCard.CardOrientation.ROTATED);
			briscolaCard.setFace(CGCard.CardFace.UP);
			briscolaCard.setX(x + 66.0f);
			briscolaCard.setY(y);
			briscolaCard.sendLast();
		}
		createRemainingCardsLabel();
	}
	
	public int getCardsSize() {
		return cards.size();
	}
	
	/**
	 * Reorders the pile to match the saved state, reusing the existing CGCard objects found by
	 * suit and value. Each matched card is removed from the old list, so a repeated entry cannot
	 * map to the same object twice.
	 */
	public void update(CGDeckSerializable pDeckSerializable) {
		ArrayList<CGCardSerializable> newDeckCards = pDeckSerializable.getCards();
		ArrayList<CGCard> oldDeckCards = cards;
		cards = new ArrayList<CGCard>();
		for (CGCardSerializable newCard : newDeckCards) {
			CGCard currentCard = null;
			for (CGCard oldCard : oldDeckCards) {
				if ((oldCard.getSuit() == newCard.getSuit()) && (oldCard.getValue() == newCard.getValue())) {
					currentCard = oldCard;
					break;
				}
			}
			cards.add(currentCard);
			oldDeckCards.remove(currentCard);
		}
	}
	
	/**
	 * Appends the cards at the bottom of the pile, face down at the deck position. A NORMAL deck
	 * orientation keeps them NORMAL, and any other orientation makes them ROTATED.
	 */
	public void reset(ArrayList<CGCard> pCards) {
		for (CGCard card : pCards) {
			card.sendToBack();
			card.setFace(CGCard.CardFace.DOWN);
			card.setOrientation(CGMainActivity.getMainActivity().getConstant().getDeckOrientation() == CGCard.CardOrientation.NORMAL ? CGCard.CardOrientation.NORMAL : CGCard.CardOrientation.ROTATED);
			card.setPosition(x, y);
		}
		cards.addAll(pCards);
		updateRemainingCardsLabel();
	}
	
	/**
	 * Reshuffles until the four cards at positions 6 to 9, which the deal puts on the table, hold
	 * fewer than three cards of value 10. The deck needs at least 10 cards, or subList() throws.
	 */
	public void shuffle() {
		boolean deckIsValid = false;
		do {
			// The old list is emptied as cards are drawn from it, so a list obtained from
			// getCards() before the shuffle ends up empty.
			ArrayList<CGCard> tempDeck = cards;
			cards = new ArrayList<CGCard>();
			Random random = new Random();
			while (!tempDeck.isEmpty()) {
				// Each pass moves one randomly chosen remaining card to the end of the new order.
				int j = random.nextInt(tempDeck.size());
				CGCard card = tempDeck.get(j);
				if (!cards.contains(card)) {
					cards.add(card);
					tempDeck.remove(card);
				}
			}
			List<CGCard> tableCards = cards.subList(6, 10);
			int numberOfKings = 0;
			for (CGCard card : tableCards) {
				if (card.getValue() == 10) {
					numberOfKings++;
				}
			}
			// Otherwise the whole shuffle repeats with a fresh Random.
			if (numberOfKings < 3) {
				deckIsValid = true;
			} else {
				Log.d("Card Games", "CGDeck:shuffle ERROR: " + String.valueOf(numberOfKings) + " kings");
			}
		} while (!deckIsValid);
	}
	
	/**
	 * Deals from the front of the pile; on an empty deck, get(0) throws IndexOutOfBoundsException.
	 */
	public CGCard dealCard() {
		CGCard card = cards.get(0);
		cards.remove(card);
		updateRemainingCardsLabel();
		return card;
	}
	
	public void destroy() {
		for (CGCard card : cards) {
			card.destroy();
		}
		cards.clear();
		cards = null;
		if (remainingCardsSprite != null) {
			// Detach and dispose are posted to AndEngine's update thread, and the fields become
			// null only when the runnable runs.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					remainingCardsSprite.detachSelf();
					remainingCardsSprite.dispose();
					remainingCardsSprite = null;
				}
			});
		}
		if (remainingCardsText != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					remainingCardsText.detachSelf();
					remainingCardsText.dispose();
					remainingCardsText = null;
				}
			});
		}
	}
	
	/**
	 * Both constructors call this after cards is filled, because the final update reads its size.
	 */
	private void createRemainingCardsLabel() {
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.TABLECARDS_ID);
		// By default x is offset by half the card height plus three quarters of the scaled texture
		// width. A NORMAL deck instead keeps x and offsets y by half the card height plus three
		// quarters of the scaled texture height.
		float labelPositionX = x + (CGMainActivity.getMainActivity().getConstant().getCardHeight() * 0.5f) + ((textureRegion.getWidth() * 0.75f) * CGMainActivity.getMainActivity().getConstant().getCardScale());
		float labelPositionY = y;
		if (CGMainActivity.getMainActivity().getConstant().getDeckOrientation() == CGCard.CardOrientation.NORMAL) {
			labelPositionX = x;
			labelPositionY = y - (CGMainActivity.getMainActivity().getConstant().getCardHeight() * 0.5f) - ((textureRegion.getHeight() * 0.75f) * CGMainActivity.getMainActivity().getConstant().getCardScale());
		}
		remainingCardsSprite = new Sprite(labelPositionX, labelPositionY, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		remainingCardsSprite.setScale(CGMainActivity.getMainActivity().getConstant().getCardScale());
		CGGameManager.getParentScene().attachChild(remainingCardsSprite);
		
		// AndEngine sizes a Text without an explicit maximum from its initial string, so this
		// reserves two characters; updateRemainingCardsLabel writes the real count.
		String text = String.valueOf(40);
		// These coordinates are local to the sprite, which centres the number on it.
		remainingCardsText = new Text(remainingCardsSprite.getWidth() * 0.5f, remainingCardsSprite.getHeight() * 0.5f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11), text, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		remainingCardsText.setColor(CGConstant.COLOR_BLACK);
		remainingCardsSprite.attachChild(remainingCardsText);
		updateRemainingCardsLabel();
	}

	private void updateRemainingCardsLabel() {
		String text = String.valueOf(cards.size());
		remainingCardsText.setText(text);
		// Hiding the sprite also stops its attached text from being drawn once the pile is empty.
		if (cards.size() <= 0) {
			remainingCardsSprite.setVisible(false);
		} else {
			remainingCardsSprite.setVisible(true);
		}
	}
	
	/**
	 * Saves the front of the pile first, the order that the serializable constructor restores.
	 */
	public CGDeckSerializable getSerializableDeck() {
		ArrayList<CGCardSerializable> deckCards = new ArrayList<CGCardSerializable>(); 
		for (CGCard card : cards) {
			deckCards.add(card.getSerializableCard());
		}
		return new CGDeckSerializable(deckCards);
	}
}
