/*
 * Read-only game entry: there are no setters, so each field keeps whatever it was filled with and
 * stays null when never filled, rankingList included.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * A game of the discover tab with its ranking.
 */
public class DiscoverGameInfoItem {

	private String gameName;
	private String imagePath1;
	private String imagePath2;
	private String linkPath;
	private List<RankingList> rankingList;

	public String getGameName() {
		return gameName;
	}

	public String getImagePath1() {
		return imagePath1;
	}

	public String getImagePath2() {
		return imagePath2;
	}

	public String getLinkPath() {
		return linkPath;
	}

	public List<RankingList> getRankingList() {
		return rankingList;
	}
}
