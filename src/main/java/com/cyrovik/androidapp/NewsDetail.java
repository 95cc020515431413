/*
 * Shows one news post taken from Utils.news by the id in the "news_id" extra, and closes at once
 * if no post matches. The picture is loaded through ImageLoader from the server's thumbnail
 * folder. The share button sets GlobalSettings.NewsShare and opens ChatScreen with the post's
 * type, title, description and id.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovik.android.helpers.ImageLoader;
import com.cyrovik.android.models.NewsItem;
import com.cyrovik.android.utils.Utils;

public class NewsDetail extends Activity {

	Typeface helvetica;
	NewsItem item;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		NewsFeed.setUpDrawers(this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		type = getIntent().getStringExtra("type");
		String id = getIntent().getStringExtra("news_id");
		// Keeps scanning after a match, so if ids repeat, the last matching post wins.
		for (NewsItem ni : Utils.news) {
			if (ni.getId().equals(id)) {
				item = ni;
			}
		}
		// The return after finish() is needed because finish does not stop onCreate, and the lines
		// below would dereference the null item.
		if (item == null) {
			finish();
			return;
		}
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(helvetica);
		txtTitle.setText(item.getTitle());
		((TextView) findViewById(R.id.txtDescription)).setText(item
				.getDescription());
		((TextView) findViewById(R.id.txtDate)).setText(item.getCreatedDate());
		((TextView) findViewById(R.id.txtLikes)).setText(String.valueOf(item
				.getLikeCount()));
		ImageView imgNewsImage = (ImageView) findViewById(R.id.imgNewsImage);
		// An empty image name skips the download and shows the placeholder instead.
		if (item.getImageUrl().length() > 0) {
			new ImageLoader(getApplicationContext()).DisplayImage(
					"http://app.matchday.example/backoffice/images/user-submitted/thumb/"
							+ item.getImageUrl(), imgNewsImage);
		} else {
			imgNewsImage.setImageResource(R.drawable.loading);
		}
		findViewById(R.id.btnShare).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalSettings.NewsShare = 1;
				Intent i = new Intent(NewsDetail.this, ChatScreen.class);
				i.putExtra("news_type", type);
				i.putExtra("news_title", item.getTitle());
				i.putExtra("news_description", item.getDescription());
				i.putExtra("news__id", item.getId());
				startActivity(i);
			}
		});
	}
}
