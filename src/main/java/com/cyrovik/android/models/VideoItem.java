/*
 * Data for one video row; the thumbnail arrives as a ready Drawable, while id, status and
 * imagePath have no getters.
 */
package com.cyrovik.android.models;

import android.graphics.drawable.Drawable;

public class VideoItem {
	String id, title, description, date, status, imagePath, link;
	/**
	 * May be null, in which case VideoListAdapter shows the loading picture.
	 */
	Drawable image;

	public VideoItem(String id, String title, String description, String date,
			String status, String imagePath, Drawable image, String link) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.date = date;
		this.status = status;
		this.imagePath = imagePath;
		this.image = image;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public Drawable getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}
}
