package com.hq88.enterprise.model.bean;

/**
 * Count of unread friends'-circle messages (as text) and the last sender's avatar.
 */
public class UnReadMsgFriendCirclesCount extends ModelBase {

	private String count;
	private String logo;

	public String getCount() {
		return count;
	}

	public String getLogo() {
		return logo;
	}
}
