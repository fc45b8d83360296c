/*
 * A page of friends'-circle moods with the total page count, so a caller can tell whether more
 * pages follow; both fields have setters.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One page of the friends' circle.
 */
public class StudyFriendsCircle extends ModelBase {

	private int totalPages;
	private List<StudyFriendsCircleMood> list;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<StudyFriendsCircleMood> getList() {
		return list;
	}

	public void setList(List<StudyFriendsCircleMood> list) {
		this.list = list;
	}
}
