package com.hq88.enterprise.model.bean;

/**
 * Reply to adding a comment: the new comment's uuid.
 */
public class ModelAddComment extends ModelBase {

	private String uuid;

	public String getUuid() {
		return uuid;
	}
}
