/*
 * Holds one news post; status and dislikes are stored but have no getter in this class.
 */
package com.cyrovik.android.models;

public class NewsItem {
	String id, title, description, createdDate, status, imageUrl, region;
	int likes, dislikes;

	/**
	 * Watch the argument order: likes and dislikes come before region, not where the field list
	 * puts them.
	 */
	public NewsItem(String id, String title, String description,
			String createdDate, String status, String imageUrl, int likes,
			int dislikes, String region) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.createdDate = createdDate;
		this.status = status;
		this.imageUrl = imageUrl;
		this.likes = likes;
		this.dislikes = dislikes;
		this.region = region;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * Holds only a file name; NewsDetail prefixes the thumbnail folder, and an empty string means
	 * there is no picture.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	public int getLikeCount() {
		return likes;
	}

	public String getRegion() {
		return region;
	}
}
