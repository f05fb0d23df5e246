/*
 * Wraps a list of cards as a serializable deck and can rebuild one from a JSON array of card
 * objects.
 */
package com.garretia.cardgames.game.serializable;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;

public class CGDeckSerializable implements Serializable {
	private static final long	serialVersionUID	= 2L;
	private ArrayList<CGCardSerializable>		cards;
	
	public ArrayList<CGCardSerializable> getCards() {
		return cards;
	}
	public void setCards(ArrayList<CGCardSerializable> cards) {
		this.cards = cards;
	}

	public CGDeckSerializable(ArrayList<CGCardSerializable> cards) {
		this.cards = cards;
	}
	

	/**
	 * Parses each element with CGCardSerializable.fromJson and keeps the array order. An empty
	 * array gives a deck with an empty list.
	 */
	public static CGDeckSerializable fromJsonArray(JsonArray array) {
		ArrayList<CGCardSerializable> cards = new ArrayList<CGCardSerializable>();
		for(int i = 0; i < array.size(); i++) {
			cards.add(CGCardSerializable.fromJson(array.get(i).getAsJsonObject()));
		}
		
		return new CGDeckSerializable(cards);
	}

}
