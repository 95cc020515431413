/*
 * Id and display name of a chat room, set once in the constructor.
 */
package com.cyrovik.android.models;

public class ChatRoom {
	String id, name;

	public ChatRoom(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
