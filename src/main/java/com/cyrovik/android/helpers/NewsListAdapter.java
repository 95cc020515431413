/*
 * Shows news items as rows with a thumbnail, an upper-cased title and a description in Helvetica,
 * loading thumbnails through ImageLoader. The row count is capped at five when GlobalSettings.tag
 * contains "small".
 */
package com.cyrovik.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.models.NewsItem;
import com.cyrovik.androidapp.GlobalSettings;
import com.cyrovik.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NewsListAdapter extends ArrayAdapter<NewsItem> {

	Context context;
	LayoutInflater inflater;
	ArrayList<NewsItem> news;
	Typeface helvetica;
	Activity activity;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	public ImageLoader loader;

	public NewsListAdapter(Context ctx, int layoutResourceId,
			ArrayList<NewsItem> news, Activity a) {
		super(ctx, layoutResourceId, news);
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		helvetica = Typeface.createFromAsset(context.getAssets(),
				"helvetica.otf");
		this.news = news;
		activity = a;
		loader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		int i;
		// Example: with a tag containing "small" and 8 news items the list shows 5 rows, and with
		// 3 items it shows 3. Any other tag shows every item.
		if (GlobalSettings.tag.contains("small")) {
			if (news.size() <= 5) {
				i = news.size();
			} else {
				i = 5;
			}
		} else {
			i = news.size();
		}
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem ni = news.get(position);
		View view = inflater.inflate(R.layout.news_item, parent, false);
		ImageView imgNewsImage = (ImageView) view
				.findViewById(R.id.imgNewsImage);
		// A non-empty image name is appended to the thumbnail folder path and handed to
		// ImageLoader for this row's ImageView. An empty name shows the loading drawable.
		if (ni.getImageUrl().length() > 0) {
			loader.DisplayImage(
					"http://app.matchday.example/backoffice/images/user-submitted/thumb/"
							+ ni.getImageUrl(), imgNewsImage);
		} else {
			imgNewsImage.setImageResource(R.drawable.loading);
		}
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		// The title is upper-cased using the device's default locale.
		txtTitle.setText(ni.getTitle().toUpperCase(Locale.getDefault()));
		txtTitle.setTypeface(helvetica);
		TextView txtDesc = (TextView) view.findViewById(R.id.txtDescription);
		txtDesc.setTypeface(helvetica);
		txtDesc.setText(ni.getDescription());
		TextView txtMore = (TextView) view.findViewById(R.id.txtMore);
		txtMore.setTypeface(helvetica);
		return view;
	}

	public void makeToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
