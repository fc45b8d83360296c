/*
 * Extends ModelBase and adds one list of FriendListInfo entries, which stays null until setList
 * stores the caller's list.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

public class FriendList extends ModelBase{
	
	private List<FriendListInfo> list;

	public List<FriendListInfo> getList() {
		return list;
	}

	public void setList(List<FriendListInfo> list) {
		this.list = list;
	}

}
