package com.cyrovik.android.helpers;

import com.cyrovik.android.models.NewsItem;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class NewsDateComparator implements Comparator<NewsItem> {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());

	@Override
	public int compare(NewsItem item1, NewsItem item2) {
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(item1.getCreatedDate());
			d2 = sdf.parse(item2.getCreatedDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d2.compareTo(d1);
	}

}
