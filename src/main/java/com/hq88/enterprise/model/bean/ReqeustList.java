/*
 * Read-only holder for one friend request: request id, sender id, name and picture, the message
 * and requestStatus. It has no setters or constructor, so nothing in this class fills the fields.
 */
package com.hq88.enterprise.model.bean;

/**
 * A friend request; requestStatus 0 open, 1 accepted, 2 refused.
 */
public class ReqeustList {

	private String requestUuid;
	private String userUuid;
	private String userName;
	private String imagePath;
	private String messaegContent;
	/**
	 * An unset int stays 0, which is the open state.
	 */
	private int requestStatus;

	public String getRequestUuid() {
		return requestUuid;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public String getUserName() {
		return userName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getMessaegContent() {
		return messaegContent;
	}

	public int getRequestStatus() {
		return requestStatus;
	}
}
