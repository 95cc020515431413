/*
 * Feeds a ListView with chat messages held in a list shared with the caller, picking the sent or
 * received row layout for each message from its MessageType.
 */
package com.cyrovik.android.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovik.android.models.ChatMessage;
import com.cyrovik.android.models.MessageType;
import com.cyrovik.androidapp.R;

import java.util.ArrayList;

@SuppressLint("all")
public class ChatListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference and not copied, so the caller's list and this adapter see the same
	 * entries.
	 */
	ArrayList<ChatMessage> messages;

	public ChatListAdapter(Context ctx, ArrayList<ChatMessage> messages) {
		this.context = ctx;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int index) {
		return messages.get(index);
	}

	/**
	 * Empties that shared list. No change notification is sent here, so the caller has to trigger
	 * the redraw.
	 */
	public void clearData() {
		messages.clear();
	}

	@Override
	public long getItemId(int index) {

		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Inflates a new row on each call. Both branches fill the same two ids, txtMessageText and
		// txtMessageSender, and differ only in layout. A message of any other type returns
		// convertView exactly as passed in.
		ChatMessage cm = messages.get(index);
		if (cm.getType() == MessageType.SENT_MSG) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sent_chat_item, parent, false);
			TextView txtMessageText = (TextView) convertView
					.findViewById(R.id.txtMessageText);
			txtMessageText.setText(cm.getMessage());
			TextView txtMessageSender = (TextView) convertView
					.findViewById(R.id.txtMessageSender);
			txtMessageSender.setText(cm.getFrom());
		} else if (cm.getType() == MessageType.RECEIVED_MSG) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.received_chat_item, parent, false);
			TextView txtMessageText = (TextView) convertView
					.findViewById(R.id.txtMessageText);
			txtMessageText.setText(cm.getMessage());
			TextView txtMessageSender = (TextView) convertView
					.findViewById(R.id.txtMessageSender);
			txtMessageSender.setText(cm.getFrom());
		}
		return convertView;
	}

}
