/*
 * Mutable comment entry with a getter and a setter for every field, so one can be built and filled
 * in code.
 */
package com.hq88.enterprise.model.bean;

/**
 * A comment on a mood; backTruename names the user it answers, if any.
 */
public class MoodReply {

	private String uuid;
	private String userUuid;
	private String truename;
	/**
	 * Only a name is held for the answered user, with no uuid beside it, so that user is known by
	 * name alone.
	 */
	private String backTruename;
	private String content;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getBackTruename() {
		return backTruename;
	}

	public void setBackTruename(String backTruename) {
		this.backTruename = backTruename;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
