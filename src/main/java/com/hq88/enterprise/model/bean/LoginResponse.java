/*
 * Read-only profile with no setters. The int fields sex, isManage, userType and attestation read 0
 * when they were never filled.
 */
package com.hq88.enterprise.model.bean;

/**
 * Login reply: the user's profile and session ticket.
 */
public class LoginResponse extends ModelBase {

	private String uuid;
	private String username;
	private String truename;
	/**
	 * The ticket is kept as given; nothing here checks it or tracks whether it has expired.
	 */
	private String ticket;
	private String sign;
	private String age;
	private int sex;
	private String imagePath;
	private int isManage;
	private int userType;
	/**
	 * userOpenTime and userExpiredTime stay text; parse them before any comparison.
	 */
	private String userOpenTime;
	private String userExpiredTime;
	private String infoIsComplete;
	private int attestation;

	public String getUuid() {
		return uuid;
	}

	public String getUsername() {
		return username;
	}

	public String getTruename() {
		return truename;
	}

	public String getTicket() {
		return ticket;
	}

	public String getSign() {
		return sign;
	}

	public String getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getIsManage() {
		return isManage;
	}

	public int getUserType() {
		return userType;
	}

	public String getUserOpenTime() {
		return userOpenTime;
	}

	public String getUserExpiredTime() {
		return userExpiredTime;
	}

	public String getInfoIsComplete() {
		return infoIsComplete;
	}

	public int getAttestation() {
		return attestation;
	}
}
