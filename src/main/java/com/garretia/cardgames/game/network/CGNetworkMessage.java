/*
 * Represents a network message as a MessageType plus a JSON data object. Outgoing messages take
 * their data from an entity's toJson or from raw JSON. toJson writes a string tag under "type" and
 * the data under "data". The JsonObject constructor maps the tag back to a MessageType, so the tag
 * strings there and in toJson must stay identical.
 */
package com.garretia.cardgames.game.network;

import com.garretia.cardgames.game.serializable.CGMoveSerializable;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class CGNetworkMessage extends CGNetworkEntity implements Serializable {
	private static final long serialVersionUID = 2L;

	/*
	 * Message type
	 */
	public enum MessageType {
		USER_INFO, READY_MATCH, DECK, MOVE, CHAT_STATUS, CHAT_MESSAGE, CONTINUE
	}

	/*
	 * Members
	 */
	private MessageType type;
	private JsonObject data;

	public MessageType getType() {
		return this.type;
	}

	public JsonObject getData() {
		return this.data;
	}

	/*
	 * Constructors
	 */
	public CGNetworkMessage(MessageType type, CGNetworkEntity entity) {
		this.type = type;
		this.data = entity.toJson();
	}

	public CGNetworkMessage(MessageType type, JsonObject dataJsonObject) {
		this.type = type;
		this.data = dataJsonObject;
	}

	/**
	 * An unknown tag leaves type null. After that, description and getDataObject throw
	 * NullPointerException.
	 */
	public CGNetworkMessage(JsonObject jsonObject) {
		String typeString = jsonObject.get("type").getAsString();

		if (typeString.equals("userInfo")) {
			this.type = MessageType.USER_INFO;
		} else if (typeString.equals("matchReady")) {
			this.type = MessageType.READY_MATCH;
		} else if (typeString.equals("userMove")) {
			this.type = MessageType.MOVE;
		} else if (typeString.equals("deck")) {
			this.type = MessageType.DECK;
		} else if (typeString.equals("chatEnabled")) {
			this.type = MessageType.CHAT_STATUS;
		} else if (typeString.equals("chatMessage")) {
			this.type = MessageType.CHAT_MESSAGE;
		} else if (typeString.equals("continue")) {
			this.type = MessageType.CONTINUE;
		}

		// A JSON null leaves data null. A missing "data" key throws NullPointerException here.
		if (!jsonObject.get("data").isJsonNull()) {
			this.data = jsonObject.get("data").getAsJsonObject();
		}
	}
	
	public String description() {
		return this.type.name();
	}

	/*
	 * Actions
	 */
	public Object getDataObject() {
		Object result = null;
		
		// Only USER_INFO, DECK and MOVE are decoded; every other type returns null.
		switch (this.type) {
		case USER_INFO:
			result = CGNetworkPlayerSerializable.fromJSON(this.data);
			break;
		case DECK:
			result = CGNetworkDeckSerializable.fromJson(this.data);
			break;
		case MOVE:
			result = CGMoveSerializable.fromJson(this.data);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	public JsonObject toJson() {
		JsonObject result = new JsonObject();
		
		String objectTypeValue;

		if (this.type == MessageType.USER_INFO) {
			objectTypeValue = "userInfo";
		} else if (this.type == MessageType.READY_MATCH) {
			objectTypeValue = "matchReady";
		} else if (this.type == MessageType.MOVE) {
			objectTypeValue = "userMove";
		} else if (this.type == MessageType.DECK) {
			objectTypeValue = "deck";
		} else if (this.type == MessageType.CHAT_STATUS) {
			objectTypeValue = "chatEnabled";
		} else if (this.type == MessageType.CHAT_MESSAGE) {
			objectTypeValue = "chatMessage";
		} else if (this.type == MessageType.CONTINUE) {
			objectTypeValue = "continue";
		} else {
			// Reached when type is null or has no tag above. The "error" tag it writes is not
			// recognised by the parsing constructor.
			objectTypeValue = "error";
		}
		
		result.addProperty("type", objectTypeValue);
		// Gson stores a null value as JsonNull, so a message with no data is sent with "data":
		// null.
		result.add("data", this.getData());
		
		return result;
	}
	
	public static CGNetworkMessage fromJson(JsonObject json) {
		return new CGNetworkMessage(json);
	}
}
