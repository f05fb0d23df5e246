/*
 * Wraps one boolean flag that a CGNetworkEntity payload writes to JSON under the key "value".
 */
package com.garretia.cardgames.game.network;

import com.google.gson.JsonObject;

public class CGContinueEntity extends CGNetworkEntity {
	private static final long serialVersionUID = 2L;

	private boolean value;

	public CGContinueEntity(boolean value) {
		this.value = value;
	}

	@Override
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		result.addProperty("value", value);
		return result;
	}
}
