/*
 * Carries a deck and a dealer flag as JSON. toJson writes each card's own JSON into a "deck" array
 * and writes the flag as "dealer". fromJson reads those same two keys, passing the array to
 * CGDeckSerializable.fromJsonArray, so the key names must match between the two methods.
 */
package com.garretia.cardgames.game.network;

import com.garretia.cardgames.game.serializable.CGCardSerializable;
import com.garretia.cardgames.game.serializable.CGDeckSerializable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class CGNetworkDeckSerializable extends CGNetworkEntity implements Serializable {
	private static final long serialVersionUID = 2L;
	
	/*
	 * Members
	 */
	private CGDeckSerializable deckSerializable;
	private boolean isPlayerDealer;
	
	/*
	 * Properties
	 */
	public boolean getIsPlayerDealer(){
		return this.isPlayerDealer;
	}
	public CGDeckSerializable getDeckSerializable(){
		return this.deckSerializable;
	}

	/*
	 * Constructor / destructor
	 */
	public CGNetworkDeckSerializable(boolean isPlayerDealer, CGDeckSerializable deckSerializable){
		this.isPlayerDealer = isPlayerDealer;
		this.deckSerializable = deckSerializable;
	}

	public static CGNetworkDeckSerializable fromJson(JsonObject json) {
		// If "dealer" or "deck" is missing, get returns null and the chained call throws
		// NullPointerException.
		return new CGNetworkDeckSerializable(json.get("dealer").getAsBoolean(), CGDeckSerializable.fromJsonArray(json.get("deck").getAsJsonArray()));
	}
	/*
	 * Actions
	 */
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		
		JsonArray cardsArray = new JsonArray();
		
		for (CGCardSerializable cardSerializable : this.deckSerializable.getCards()) {
			cardsArray.add(cardSerializable.toJson());
		}

		result.add("deck", cardsArray);
		result.addProperty("dealer", this.isPlayerDealer);
		
		return result;
	}
}
