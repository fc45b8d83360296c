/*
 * Every field has both a getter and a setter, so an instance can be built and filled in code as
 * well as read.
 */
package com.hq88.enterprise.model.bean;

/**
 * A reply to a course share.
 */
public class CourseShareComment {

	private String shareUserUuid;
	private String username;
	private String imagePath;
	/**
	 * shareTime is plain text; nothing here parses it or checks its format.
	 */
	private String shareTime;
	/**
	 * content is stored exactly as given, with no trimming or length check.
	 */
	private String content;

	public String getShareUserUuid() {
		return shareUserUuid;
	}

	public void setShareUserUuid(String shareUserUuid) {
		this.shareUserUuid = shareUserUuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
