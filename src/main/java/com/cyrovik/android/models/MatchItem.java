/*
 * One match between two named teams, plus the user's chosen outcome, which can be changed.
 */
package com.cyrovik.android.models;

public class MatchItem {
	String id, teamA, teamB;
	/**
	 * Starts as the empty string, not null, until a pick is stored.
	 */
	String option = "";

	public MatchItem(String id, String teamA, String teamB) {
		this.id = id;
		this.teamA = teamA;
		this.teamB = teamB;
	}

	public String getId() {
		return id;
	}

	public String getTeamA() {
		return teamA;
	}

	public String getTeamB() {
		return teamB;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}
}
