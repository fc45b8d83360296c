/*
 * Read-only plan. startTime and endTime are plain text, so date comparisons need parsing, and list
 * stays null unless filled.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * A training plan and its courses.
 */
public class PlanDetailsInfo extends ModelBase {

	private String planUuid;
	private String planName;
	private String description;
	private String startTime;
	private String endTime;
	private List<CourseList> list;

	public String getPlanUuid() {
		return planUuid;
	}

	public String getPlanName() {
		return planName;
	}

	public String getDescription() {
		return description;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public List<CourseList> getList() {
		return list;
	}
}
