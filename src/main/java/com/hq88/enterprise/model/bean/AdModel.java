package com.hq88.enterprise.model.bean;

/**
 * Splash advertisement: image, how many seconds to show it (as text) and the link it opens.
 */
public class AdModel {

	private String imagePath;
	private String displaySeconds;
	private String url;

	public String getImagePath() {
		return imagePath;
	}

	public String getDisplaySeconds() {
		return displaySeconds;
	}

	public String getUrl() {
		return url;
	}
}
