/*
 * Orders news items by like count, highest first.
 */
package com.cyrovik.android.helpers;

import com.cyrovik.android.models.NewsItem;

import java.util.Comparator;

public class NewsLikeComparator implements Comparator<NewsItem> {

	@Override
	public int compare(NewsItem item1, NewsItem item2) {

		// Reversed subtraction sorts descending: with counts 5 and 9, this returns 4, so item2
		// comes first.
		return item2.getLikeCount() - item1.getLikeCount();
	}

}
