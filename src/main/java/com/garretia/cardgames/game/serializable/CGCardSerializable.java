/*
 * Carries one card as a suit and an integer value, and converts it to and from a Gson JsonObject
 * for network messages. toJson writes the suit as its enum ordinal under "cardSuit" and the value
 * under "cardValue". fromJson reads those two keys back.
 */
package com.garretia.cardgames.game.serializable;

import com.garretia.cardgames.game.CGCard;
import com.garretia.cardgames.game.network.CGNetworkEntity;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class CGCardSerializable extends CGNetworkEntity implements Serializable, Comparable<CGCardSerializable> {
	static final long				serialVersionUID	= 2L;
	private CGCard.CardSuit				suit;
	private int						value;

	public void setSuit(CGCard.CardSuit suit) {
		this.suit = suit;
	}
	public CGCard.CardSuit getSuit() {
		return suit;
	}

	public void setValue(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}

	public CGCardSerializable(CGCard.CardSuit suit, int value) {
		this.suit = suit;
		this.value = value;
	}

	/**
	 * Orders cards by value alone and ignores the suit, so two cards with equal values and
	 * different suits compare as 0.
	 */
	@Override
	public int compareTo(CGCardSerializable card) {
		return this.value > card.value ? 1 : this.value < card.value ? -1 : 0;
	}

	@Override
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		result.addProperty("cardValue", value);
		result.addProperty("cardSuit", suit.ordinal());
		return result;
	}

	/**
	 * Maps the numbers 0 to 3 to four named suits. Any other number leaves the suit null. For
	 * example, {"cardValue":7,"cardSuit":2} gives a BASTONI card of value 7.
	 */
	public static CGCardSerializable fromJson(JsonObject json) {
		CGCard.CardSuit suit = null;
		switch (json.get("cardSuit").getAsInt()) {
		case 0:
			suit = CGCard.CardSuit.COPPE;
			break;
		case 1:
			suit = CGCard.CardSuit.DENARI;
			break;
		case 2:
			suit = CGCard.CardSuit.BASTONI;
			break;
		case 3:
			suit = CGCard.CardSuit.SPADE;
			break;
		}
		return new CGCardSerializable(suit, json.get("cardValue").getAsInt());
	}

}
