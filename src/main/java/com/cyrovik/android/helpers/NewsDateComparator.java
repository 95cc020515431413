/*
 * Orders news items newest first by parsing each created date as yyyy-MM-dd HH:mm:ss.
 */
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
		// A date that does not parse counts as the oldest
		Date d1 = new Date(0);
		Date d2 = new Date(0);
		try {
			d1 = sdf.parse(item1.getCreatedDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			d2 = sdf.parse(item2.getCreatedDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reversing the operands flips natural date order, so a later item returns negative and
		// sorts ahead of an earlier one.
		return d2.compareTo(d1);
	}

}
