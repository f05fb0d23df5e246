/*
 * Carries a player's name, level and chat setting as JSON. toJson writes them under userName,
 * userLevel and userChatEnabled, and fromJSON reads the same keys back.
 */
package com.garretia.cardgames.game.network;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class CGNetworkPlayerSerializable extends CGNetworkEntity implements Serializable {
	private static final long serialVersionUID = 2L;

	/*
	 * Members
	 */
	private String playerName;
	private int playerLevel;
	private boolean isChatEnabled;

	public String getPlayerName() {
		return this.playerName;
	}
	public int getPlayerLevel() {
		return this.playerLevel;
	}
	public boolean getIsChatEnabled() {
		return this.isChatEnabled;
	}

	/*
	 * Constructor
	 */
	public CGNetworkPlayerSerializable(String playerName, int playerLevel, boolean isChatEnabled) {
		this.playerName = playerName;
		this.playerLevel = playerLevel;
		this.isChatEnabled = isChatEnabled;
	}

	/*
	 * Actions
	 */
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		
		result.addProperty("userName", this.playerName);
		result.addProperty("userLevel", this.playerLevel);
		result.addProperty("userChatEnabled", this.isChatEnabled);
		
		return result;
	}
	
	public static CGNetworkPlayerSerializable fromJSON(JsonObject jsonObject) {
		// Every key must be present; if one is missing, get returns null and the following getAs
		// call throws NullPointerException.
		return new CGNetworkPlayerSerializable(jsonObject.get("userName").getAsString(), jsonObject.get("userLevel").getAsInt(), jsonObject.get("userChatEnabled")
				.getAsBoolean());
	}
}
