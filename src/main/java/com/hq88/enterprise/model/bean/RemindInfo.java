package com.hq88.enterprise.model.bean;

/**
 * Unread flag: remind "1" means something new.
 */
public class RemindInfo extends ModelBase {

	private String remind;

	public String getRemind() {
		return remind;
	}
}
