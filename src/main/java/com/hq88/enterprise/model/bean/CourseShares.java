/*
 * totalPages has no setter. setList replaces the whole list reference rather than appending to the
 * held list.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One page of course shares.
 */
public class CourseShares extends ModelBase {

	private int totalPages;
	private List<CourseShare> list;

	public int getTotalPages() {
		return totalPages;
	}

	public List<CourseShare> getList() {
		return list;
	}

	public void setList(List<CourseShare> list) {
		this.list = list;
	}
}
