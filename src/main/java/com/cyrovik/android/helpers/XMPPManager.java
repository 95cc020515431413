/*
 * Wraps one Smack XMPPConnection for the chat. The constructor reads the server from resources and
 * the nick and password from saved preferences. connectXMPP opens the connection, and the other
 * methods register, log in, list rooms on the server's conference service, and join, leave or post
 * to a MultiUserChat. Only connectXMPP assigns connection, so the methods that use it depend on it
 * having run. Failures are printed and turned into false, an empty list or nothing, while
 * sendMessage passes XMPPException on to its caller.
 */
package com.cyrovik.android.helpers;

import android.content.Context;

import com.cyrovik.android.models.ChatRoom;
import com.cyrovik.androidapp.R;

import java.util.ArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XMPPManager {
	XMPPConnection connection;
	String server;
	String nick;
	String password;

	public XMPPManager(Context context) {
		SharedPreferenceManager spm = new SharedPreferenceManager(context);
		server = context.getString(R.string.chat_server);
		nick = spm.getString("user_name");
		// The password is the stored user id, so login succeeds only with the same nick and id
		// that createAccount registered.
		password = spm.getString("user_id");
	}

	public void connectXMPP() {
		// 5222 is the standard XMPP client port, and the required security mode makes the
		// connection insist on TLS.
		ConnectionConfiguration config = new ConnectionConfiguration(server,
				5222);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setTruststorePath(System.getProperty("javax.net.ssl.trustStore",
				config.getTruststorePath()));
		connection = new XMPPConnection(config);
		try {
			// If connect throws, connection stays assigned but unconnected, so isConnected returns
			// false.
			connection.connect();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	// In-band registration of the signed-in user; an existing account is fine
	public void createAccount() {
		try {
			connection.getAccountManager().createAccount(nick, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean performLogin() {
		try {
			// A null connection or a refused login, such as a nick the server will not accept,
			// lands in the catch and yields false.
			connection.login(nick, password);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public ArrayList<ChatRoom> getChatRooms() {
		ArrayList<ChatRoom> rooms = new ArrayList<ChatRoom>();
		try {
			for (HostedRoom room : MultiUserChat.getHostedRooms(connection,
					"conference." + connection.getServiceName())) {
				rooms.add(new ChatRoom(room.getJid(), room.getName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooms;
	}

	// The first room that is not the given one; null when there is none
	public ChatRoom getAvailableChatRoom(ArrayList<ChatRoom> rooms,
			String roomId) {
		for (ChatRoom room : rooms) {
			if (!room.getId().equalsIgnoreCase(roomId)) {
				return room;
			}
		}
		return null;
	}

	public boolean joinChatRoom(MultiUserChat chat, PacketListener listener) {
		chat.addMessageListener(listener);
		try {
			chat.join(nick);
			return true;
		} catch (XMPPException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void leaveChatRoom(MultiUserChat chat) {
		chat.leave();
	}

	public void sendMessage(MultiUserChat chat, Message message)
			throws XMPPException {
		chat.sendMessage(message);
	}
}
