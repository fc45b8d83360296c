/*
 * Read-only message entry whose fields are all strings, so flags like type and isCompany must be
 * compared as text, for example "1".equals(getType()), not with an int check.
 */
package com.hq88.enterprise.model.bean;

/**
 * A course message; type "1" is a reply to the user's share, else a comment.
 */
public class MeaasgeList {

	private String type;
	private String userName;
	private String imagePath;
	private String courseUuid;
	private String courseName;
	private String isCompany;
	private String myShare;
	private String commentInfo;
	/**
	 * createTime is raw text and is not parsed here.
	 */
	private String createTime;

	public String getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getCourseUuid() {
		return courseUuid;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getIsCompany() {
		return isCompany;
	}

	public String getMyShare() {
		return myShare;
	}

	public String getCommentInfo() {
		return commentInfo;
	}

	public String getCreateTime() {
		return createTime;
	}
}
