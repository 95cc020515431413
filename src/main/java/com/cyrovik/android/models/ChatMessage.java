/*
 * Holds one chat line: its text, its sender, whether it was sent or received, and an extra object
 * that is stored only through the constructor.
 */
package com.cyrovik.android.models;

public class ChatMessage {
	String message, from;
	MessageType type;
	Object extra;

	public ChatMessage(String message, String from, MessageType type,
			Object extra) {
		this.message = message;
		this.from = from;
		this.type = type;
		this.extra = extra;
	}

	public String getMessage() {
		return message;
	}

	public String getFrom() {
		return from;
	}

	public MessageType getType() {
		return type;
	}
}
