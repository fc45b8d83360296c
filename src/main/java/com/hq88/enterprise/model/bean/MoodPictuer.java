package com.hq88.enterprise.model.bean;

/**
 * A picture of a mood; width and height are "" when unknown.
 */
public class MoodPictuer {

	private String smallPicPath;
	private String bigPicPath;
	private String picWidth;
	private String picHeight;

	public String getSmallPicPath() {
		return smallPicPath;
	}

	public String getBigPicPath() {
		return bigPicPath;
	}

	public String getPicWidth() {
		return picWidth;
	}

	public String getPicHeight() {
		return picHeight;
	}
}
