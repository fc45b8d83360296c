package com.hq88.enterprise.model.bean;

/**
 * A picture of a home-page mood.
 */
public class MoodListInfoImagePath {

	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}
}
