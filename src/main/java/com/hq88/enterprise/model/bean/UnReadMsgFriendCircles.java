/*
 * Wraps the unread UnReadMsgFriendCirclesItem entries alongside what ModelBase holds; the list
 * stays null until set.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * Unread friends'-circle messages.
 */
public class UnReadMsgFriendCircles extends ModelBase {

	private List<UnReadMsgFriendCirclesItem> list;

	public List<UnReadMsgFriendCirclesItem> getList() {
		return list;
	}

	public void setList(List<UnReadMsgFriendCirclesItem> list) {
		this.list = list;
	}
}
