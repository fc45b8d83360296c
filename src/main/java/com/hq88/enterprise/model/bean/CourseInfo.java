package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One page of courses; list and courseList are filled by different endpoints.
 */
public class CourseInfo extends ModelBase {

	private int totalPages;
	private List<CourseList> list;
	private List<CourseList> courseList;

	public int getTotalPages() {
		return totalPages;
	}

	public List<CourseList> getList() {
		return list;
	}

	public List<CourseList> getCourseList() {
		return courseList;
	}
}
