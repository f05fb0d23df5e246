/*
 * Wraps one boolean flag as a network entity whose JSON form is a single "value" property.
 */
package com.garretia.cardgames.game.network;

import com.google.gson.JsonObject;

public class CGReadyMatchEntity extends CGNetworkEntity {
	private static final long serialVersionUID = 2L;

	private boolean value;

	public CGReadyMatchEntity(boolean value) {
		this.value = value;
	}

	@Override
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		result.addProperty("value", value);
		return result;
	}
}
