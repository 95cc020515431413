/*
 * Shows each topic string in topic_item, which ArrayAdapter requires to be a TextView at its root.
 */
package com.cyrovik.android.helpers;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.cyrovik.androidapp.R;

import java.util.ArrayList;

public class TopicsListAdapter extends ArrayAdapter<String> {

	public TopicsListAdapter(Activity activity, ArrayList<String> topics) {
		super(activity, R.layout.topic_item, topics);
	}
}
