/*
 * Base type for network payloads, each of which converts itself to a Gson JsonObject.
 */
package com.garretia.cardgames.game.network;

import com.google.gson.JsonObject;

import java.io.Serializable;

public abstract class CGNetworkEntity implements Serializable {
	private static final long serialVersionUID = 2L;
	
	public abstract JsonObject toJson();
}
