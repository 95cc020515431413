/*
 * Robolectric tests of ChatScreen against the chat server. Each one signs in a fan and waits in
 * join() until msgLayout turns visible, the sign of a joined room. They cover two fans exchanging
 * a message, moving to another room, posting a shared video or news item after a delay, opening
 * shared items from tapped rows, and a refused login. They also check the room choice of
 * XMPPManager.getAvailableChatRoom. reset clears the static share flags and LatestNews, so a share
 * set in one test is not posted in another.
 */
package com.cyrovik.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrovik.android.helpers.XMPPManager;
import com.cyrovik.android.models.ChatMessage;
import com.cyrovik.android.models.ChatRoom;
import com.cyrovik.android.models.MessageType;
import com.cyrovik.android.models.NewsItem;
import com.cyrovik.android.utils.NewsFetchTask;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends AppTest {

	@Before
	public void reset() {
		GlobalSettings.VideoShare = 0;
		GlobalSettings.NewsShare = 0;
		GlobalSettings.LatestNews = new ArrayList<NewsItem>();
	}

	// Starts the chat as the signed-in fan and waits until it has joined a room
	static ChatScreen join(Intent intent) throws Exception {
		final ChatScreen chat = start(ChatScreen.class, intent);
		waitUntil(() -> chat.msgLayout.getVisibility() == View.VISIBLE);
		return chat;
	}

	static Intent chat() {
		return new Intent(app(), ChatScreen.class);
	}

	static ChatMessage row(ChatScreen chat, int i) {
		return (ChatMessage) chat.getListAdapter().getItem(i);
	}

	@Test
	public void fansInOneRoomSeeEachOthersMessages() throws Exception {
		// nanoTime keeps each fan's name unused, since the saved user name becomes the nick and
		// account name on the chat server.
		String a = "fana" + System.nanoTime(), b = "fanb" + System.nanoTime();
		signIn("1", a);
		ChatScreen chatA = join(chat());
		String room = prefs().getString("room_id");
		assertTrue(room.endsWith("@conference.localhost"));
		signIn("2", b);
		final ChatScreen chatB = join(chat());
		// The second fan, started afresh, lands in the same room the first one saved under
		// room_id.
		assertEquals(room, prefs().getString("room_id"));
		chatA.edMessage.performClick();
		chatB.edMessage.performClick();
		final String text = "Goal for " + a;
		chatA.edMessage.setText(text);
		chatA.btnSend.performClick();
		// Sending clears the field and adds the row locally as SENT_MSG at once. The other fan
		// receives it asynchronously, so its last row is polled.
		assertEquals("", chatA.edMessage.getText().toString());
		assertEquals(1, chatA.getListAdapter().getCount());
		assertEquals(text, row(chatA, 0).getMessage());
		assertEquals(MessageType.SENT_MSG, row(chatA, 0).getType());
		waitUntil(() -> chatB.getListAdapter().getCount() > 0
				&& text.equals(row(chatB, chatB.getListAdapter().getCount() - 1).getMessage()));
		ChatMessage got = row(chatB, chatB.getListAdapter().getCount() - 1);
		// Received rows carry the sender's nick as from.
		assertEquals(a, got.getFrom());
		assertEquals(MessageType.RECEIVED_MSG, got.getType());
	}

	@Test
	public void moreGroupsMovesTheFanToAnotherRoom() throws Exception {
		signIn("3", "fanc" + System.nanoTime());
		ChatScreen chat = join(chat());
		final String room = prefs().getString("room_id");
		chat.btnMoreGroups.performClick();
		// The positive button confirms the move. The progress dialog it opens is captured at once
		// so that its closing can be awaited.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		String other = prefs().getString("room_id");
		// The saved room_id must change to another room on the same conference service, and the
		// screen must stay joined.
		assertNotEquals(room, other);
		assertTrue(other.endsWith("@conference.localhost"));
		assertTrue(chat.mMultiUserChat.isJoined());
		assertEquals(View.VISIBLE, chat.msgLayout.getVisibility());
	}

	@Test
	public void sharedVideoAndNewsArePostedToTheChat() throws Exception {
		signIn("4", "fand" + System.nanoTime());
		GlobalSettings.VideoShare = 1;
		ChatScreen video = join(chat().putExtra("video_link", "aX3kT9mQz1c").putExtra("video_title", "Derby goals"));
		assertEquals(0, video.getListAdapter().getCount());
		// Nothing is posted at join. After 16 seconds of main-looper time, the share appears as
		// one sent row: Click To Watch This Video, then the title after a space, then the
		// video_link extra, each on its own line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(1, video.getListAdapter().getCount());
		assertEquals("Click To Watch This Video\n Derby goals\naX3kT9mQz1c", row(video, 0).getMessage());
		assertEquals(MessageType.SENT_MSG, row(video, 0).getType());

		GlobalSettings.VideoShare = 0;
		GlobalSettings.NewsShare = 1;
		signIn("6", "fanf" + System.nanoTime());
		ChatScreen news = join(chat().putExtra("news_type", "latest").putExtra("news_title", "Kasarani reopens")
				.putExtra("news_description", "New pitch after a month.").putExtra("news__id", "3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(1, news.getListAdapter().getCount());
		// A news share is posted as Click To get the Details, then news_type, the title after a
		// space, the description and the news__id extra, one per line.
		assertEquals("Click To get the Details\nlatest\n Kasarani reopens\nNew pitch after a month.\n3",
				row(news, 0).getMessage());
		// Tapping the row parses that text back into the id and type that NewsDetail receives.
		shadowOf(news.getListView()).performItemClick(0);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals("NewsDetail", screen(open));
		assertEquals("3", open.getStringExtra("news_id"));
		assertEquals("latest", open.getStringExtra("type"));
	}

	@Test
	public void sharedMessagesInTheChatOpenTheVideoAndTheNews() throws Exception {
		signIn("5", "fane" + System.nanoTime());
		// the app's own fetch (the splash's) fills the news that a shared item is looked up in
		NewsFetchTask.setOnNewsFetchedListener(null);
		NewsFetchTask.execute(app());
		waitUntil(() -> !GlobalSettings.LatestNews.isEmpty());
		ChatScreen chat = join(chat());
		chat.edMessage.setText("Click To Watch This Video\n Fans sing\nWm2jN6xFo9u");
		chat.btnSend.performClick();
		chat.edMessage.setText("Click To get the Details\nlatest\n Kasarani reopens\nNew pitch after a month.\n3");
		chat.btnSend.performClick();
		chat.edMessage.setText("Click To get the Details\nhot\n Homeboyz rise\nFour wins in a row.\n6");
		chat.btnSend.performClick();
		chat.edMessage.setText("Video tonight?");
		chat.btnSend.performClick();
		chat.edMessage.setText("a hot match");
		chat.btnSend.performClick();
		// Five rows: index 0 is the video, 1 and 2 the news items, 3 and 4 plain text.
		assertEquals(5, chat.getListAdapter().getCount());

		// plain messages that only name a video or news open nothing
		shadowOf(chat.getListView()).performItemClick(3);
		shadowOf(chat.getListView()).performItemClick(4);
		assertNull(shadowOf(chat).getNextStartedActivity());
		shadowOf(chat.getListView()).performItemClick(2);
		assertEquals("6", shadowOf(chat).getNextStartedActivity().getStringExtra("news_id"));
		// getNextStartedActivity removes what it returns, so null here shows the tap on row 2
		// started exactly one screen.
		assertNull(shadowOf(chat).getNextStartedActivity());

		shadowOf(chat.getListView()).performItemClick(0);
		Intent play = shadowOf(chat).getNextStartedActivity();
		assertEquals(OpenYouTubePlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("ytv://Wm2jN6xFo9u", play.getDataString());

		shadowOf(chat.getListView()).performItemClick(1);
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals("NewsDetail", screen(open));
		assertEquals("3", open.getStringExtra("news_id"));
		assertEquals("latest", open.getStringExtra("type"));
		NewsDetail detail = start(NewsDetail.class, open);
		assertEquals("Kasarani reopens", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void aRefusedChatLoginClosesTheProgressAndSaysSo() throws Exception {
		signIn("7", "no such fan");  // no valid chat user name: the server refuses it
		ChatScreen chat = start(ChatScreen.class, chat());
		waitForToast(app().getString(R.string.went_wrong));
		assertFalse(progressShown());
		assertEquals(View.INVISIBLE, chat.msgLayout.getVisibility());
	}

	@Test
	public void anotherRoomIsTheFirstThatIsNotTheCurrentOne() {
		// The manager is built without connecting, which is enough because getAvailableChatRoom
		// reads only its arguments.
		XMPPManager xmpp = new XMPPManager(app());
		ChatRoom fans = new ChatRoom("fans@conference.localhost", "Fans Corner");
		ChatRoom derby = new ChatRoom("derby@conference.localhost", "Derby Talk");
		ArrayList<ChatRoom> rooms = new ArrayList<ChatRoom>(Arrays.asList(fans, derby));
		// An empty id matches no room, so the first room is returned. Excluding one of two rooms
		// returns the other, and a list holding only the excluded room, or nothing, gives null.
		assertSame(fans, xmpp.getAvailableChatRoom(rooms, ""));
		assertSame(derby, xmpp.getAvailableChatRoom(rooms, fans.getId()));
		assertSame(fans, xmpp.getAvailableChatRoom(rooms, derby.getId()));
		assertNull(xmpp.getAvailableChatRoom(new ArrayList<ChatRoom>(Arrays.asList(fans)), fans.getId()));
		assertNull(xmpp.getAvailableChatRoom(new ArrayList<ChatRoom>(), ""));
	}
}
