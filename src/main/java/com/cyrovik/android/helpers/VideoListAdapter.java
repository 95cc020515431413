/*
 * Renders each VideoItem into a video_item row, filling its thumbnail, title, description and date
 * from the item at that position.
 */
package com.cyrovik.android.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovik.android.models.VideoItem;
import com.cyrovik.androidapp.R;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<VideoItem> {

	public VideoListAdapter(Context ctx, ArrayList<VideoItem> videos) {
		super(ctx, R.layout.video_item, videos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItem vi = getItem(position);
		// Inflates a fresh row on every call instead of reusing convertView, so a recycled row can
		// never keep another video's picture or text.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.video_item, parent, false);
		ImageView imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
		if (vi.getImage() != null) {
			imgThumb.setImageDrawable(vi.getImage());
		} else {
			// An item without a drawable gets the loading picture; this adapter never fetches the
			// picture itself.
			imgThumb.setImageResource(R.drawable.loading);
		}
		((TextView) view.findViewById(R.id.txtTitle)).setText(vi.getTitle());
		((TextView) view.findViewById(R.id.txtDescription)).setText(vi
				.getDescription());
		((TextView) view.findViewById(R.id.txtDate)).setText(vi.getDate());
		return view;
	}
}
