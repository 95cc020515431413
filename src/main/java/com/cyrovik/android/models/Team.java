/*
 * Compares teams by name ignoring case, so sorted lists run alphabetically, and shows the name as
 * its text.
 */
package com.cyrovik.android.models;

public class Team implements Comparable<Team> {
	String id, name;

	public Team(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	@Override
	public int compareTo(Team other) {
		return name.compareToIgnoreCase(other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
