/*
 * Describes one move as an optional player card plus an ordered list of table cards, and converts
 * it to and from JSON under the keys "userCard" and "tableCards". All constructors go through the
 * single-card one, which creates the move's own list. The other constructors then add to that
 * list, so the move never shares a list passed in by a caller.
 */
package com.garretia.cardgames.game.serializable;

import com.garretia.cardgames.game.network.CGNetworkEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class CGMoveSerializable extends CGNetworkEntity implements Serializable {
	static final long			serialVersionUID	= 2L;
	private CGCardSerializable	playerCard;
	private ArrayList<CGCardSerializable>	tableCards;

	public CGCardSerializable getPlayerCard() {
		return playerCard;
	}
	public ArrayList<CGCardSerializable> getTableCards() {
		return tableCards;
	}

	/**
	 * Always starts with a new empty list, which lets the chained constructors add one card or
	 * many.
	 */
	public CGMoveSerializable(CGCardSerializable playerCard) {
		this.playerCard = playerCard;
		this.tableCards = new ArrayList<CGCardSerializable>();
	}
	public CGMoveSerializable(CGCardSerializable playerCard, CGCardSerializable tableCard) {
		this(playerCard);
		
		this.tableCards.add(tableCard);
	}
	/**
	 * Copies the given elements into the move's own list, so later changes to the caller's list do
	 * not affect this move.
	 */
	public CGMoveSerializable(CGCardSerializable playerCard, ArrayList<CGCardSerializable> tableCards) {
		this(playerCard);
		
		this.tableCards.addAll(tableCards);
	}
	/**
	 * Builds a move with no player card. toJson then writes it with a null "userCard".
	 */
	public CGMoveSerializable(ArrayList<CGCardSerializable> tableCards) {
		this(null, tableCards);
	}

	@Override
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		JsonArray cardsArray = new JsonArray();
		// Table cards are written in list order, each as a card object from
		// CGCardSerializable.toJson.
		for(CGCardSerializable card : tableCards) {
			cardsArray.add(card.toJson());
		}
		
		// A move with no player card writes "userCard" as null.
		result.add("userCard", playerCard != null ? playerCard.toJson() : null);
		result.add("tableCards", cardsArray);

		return result;
	}

	/**
	 * Table card order is kept, and both "tableCards" and "userCard" must be present; a null
	 * "userCard" gives a move with no player card.
	 */
	public static CGMoveSerializable fromJson(JsonObject json) {
		ArrayList<CGCardSerializable> tableCards = new ArrayList<CGCardSerializable>();
		JsonArray tableCardsJsonArray = json.get("tableCards").getAsJsonArray();
		for(int i = 0; i < tableCardsJsonArray.size(); i++) {
			tableCards.add(CGCardSerializable.fromJson(tableCardsJsonArray.get(i).getAsJsonObject()));
		}
		
		return new CGMoveSerializable(json.get("userCard").isJsonNull() ? null : CGCardSerializable.fromJson(json.get("userCard").getAsJsonObject()), tableCards);
	}

}
