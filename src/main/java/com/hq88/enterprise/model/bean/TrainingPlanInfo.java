/*
 * Read-only page: totalPages plus the PlanDetailsInfo list, both filled outside this class since
 * it has no setters.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One page of training plans.
 */
public class TrainingPlanInfo extends ModelBase {

	private int totalPages;
	private List<PlanDetailsInfo> list;

	public int getTotalPages() {
		return totalPages;
	}

	public List<PlanDetailsInfo> getList() {
		return list;
	}
}
