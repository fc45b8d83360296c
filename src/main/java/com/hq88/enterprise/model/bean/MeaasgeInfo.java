package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One page of course messages to the user.
 */
public class MeaasgeInfo extends ModelBase {

	private int totalPages;
	private List<MeaasgeList> messageList;

	public int getTotalPages() {
		return totalPages;
	}

	public List<MeaasgeList> getMessageList() {
		return messageList;
	}
}
