/*
 * Read-only search hit: the user's id, real name and picture path, with no setters.
 */
package com.hq88.enterprise.model.bean;

/**
 * A user found by search.
 */
public class UserList {

	private String uuid;
	private String truename;
	private String imagePath;

	public String getUuid() {
		return uuid;
	}

	public String getTruename() {
		return truename;
	}

	public String getImagePath() {
		return imagePath;
	}
}
