/*
 * Holds a user's truename and userUuid, each read and written directly through its getter and
 * setter.
 */
package com.hq88.enterprise.model.bean;

public class EnjoyUser {
	
	private String truename;
	
	private String userUuid;

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

}
