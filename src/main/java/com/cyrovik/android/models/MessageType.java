/*
 * Tells whether a chat message was sent by this user or received.
 */
package com.cyrovik.android.models;

public enum MessageType {
	SENT_MSG, RECEIVED_MSG
}
