/*
 * Read-only subject with a red side and a blue side. The support counts are ints, so shares can be
 * computed directly: red 3 and blue 1 give 3 / (3 + 1) = 75% red. Guard against both counts being
 * 0.
 */
package com.hq88.enterprise.model.bean;

/**
 * A voting subject; votedStatu is the side the user voted for, 0 when not voted.
 */
public class ModelSubjectDetail extends ModelBase {

	private String title;
	private String author;
	private String time;
	private String pageview;
	private String content;
	/**
	 * Unlike the support counts, totalCommentNum and pageview are text and need parsing before any
	 * arithmetic.
	 */
	private String totalCommentNum;
	private String redViewpoint;
	private String blueViewpoint;
	private int redSupportNum;
	private int blueSupportNum;
	private int votedStatu;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getTime() {
		return time;
	}

	public String getPageview() {
		return pageview;
	}

	public String getContent() {
		return content;
	}

	public String getTotalCommentNum() {
		return totalCommentNum;
	}

	public String getRedViewpoint() {
		return redViewpoint;
	}

	public String getBlueViewpoint() {
		return blueViewpoint;
	}

	public int getRedSupportNum() {
		return redSupportNum;
	}

	public int getBlueSupportNum() {
		return blueSupportNum;
	}

	public int getVotedStatu() {
		return votedStatu;
	}
}
