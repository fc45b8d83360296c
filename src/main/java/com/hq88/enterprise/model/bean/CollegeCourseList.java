package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One page of college courses; totalCount is the whole count as text.
 */
public class CollegeCourseList extends ModelBase {

	private String totalCount;
	private List<CourseInfoCollege> list;

	public String getTotalCount() {
		return totalCount;
	}

	public List<CourseInfoCollege> getList() {
		return list;
	}
}
