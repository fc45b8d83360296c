package com.hq88.enterprise.model.bean;

/**
 * Reply to commenting a mood: the comment's uuid and its author.
 */
public class ModelResultMoodComment extends ModelBase {

	private String uuid;
	private String userUuid;

	public String getUuid() {
		return uuid;
	}

	public String getUserUuid() {
		return userUuid;
	}
}
