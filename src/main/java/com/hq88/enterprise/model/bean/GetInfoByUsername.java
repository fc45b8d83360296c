package com.hq88.enterprise.model.bean;

/**
 * Profile of a chat user looked up by user name.
 */
public class GetInfoByUsername extends ModelBase {

	private String uuid;
	private String truename;
	private String showName;
	private String avatarPath;

	public String getUuid() {
		return uuid;
	}

	public String getTruename() {
		return truename;
	}

	public String getShowName() {
		return showName;
	}

	public String getAvatarPath() {
		return avatarPath;
	}
}
