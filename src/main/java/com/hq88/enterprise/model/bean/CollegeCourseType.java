/*
 * Groups course-type items into five separate lists (system, custom, capacity, industry and
 * enterprise) beside an int code. Each list holds CollegeCourseTypeItem entries. The setters store
 * the caller's list reference, so later changes to that list show through the getters.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

public class CollegeCourseType {
	
	/**
	 * Defaults to 0 until setCode runs.
	 */
	private int code;
	
	
	/** 系统岗位 */
	private List<CollegeCourseTypeItem> systemPostTypeList;
	
	/** 自定义岗位*/
	private List<CollegeCourseTypeItem> customPostTypeList;
	
	/** 能力提升 */
	private List<CollegeCourseTypeItem> capacityPostTypeList;
	
	/** 行业课程 */
	private List<CollegeCourseTypeItem> industryPostTypeList;
	
	/**
	 * Fifth category list, of the same CollegeCourseTypeItem type as the other four.
	 */
	private List<CollegeCourseTypeItem> enterprisePostTypeList;
	
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	/**
	 * Returns null if the matching setter was never called, since no field starts with an empty
	 * list; callers should check before iterating, and the same holds for the other four getters.
	 */
	public List<CollegeCourseTypeItem> getSystemPostTypeList() {
		return systemPostTypeList;
	}
	public void setSystemPostTypeList(List<CollegeCourseTypeItem> systemPostTypeList) {
		this.systemPostTypeList = systemPostTypeList;
	}
	public List<CollegeCourseTypeItem> getCustomPostTypeList() {
		return customPostTypeList;
	}
	public void setCustomPostTypeList(List<CollegeCourseTypeItem> customPostTypeList) {
		this.customPostTypeList = customPostTypeList;
	}
	public List<CollegeCourseTypeItem> getCapacityPostTypeList() {
		return capacityPostTypeList;
	}
	public void setCapacityPostTypeList(List<CollegeCourseTypeItem> capacityPostTypeList) {
		this.capacityPostTypeList = capacityPostTypeList;
	}
	public List<CollegeCourseTypeItem> getIndustryPostTypeList() {
		return industryPostTypeList;
	}
	public void setIndustryPostTypeList(List<CollegeCourseTypeItem> industryPostTypeList) {
		this.industryPostTypeList = industryPostTypeList;
	}
	public List<CollegeCourseTypeItem> getEnterprisePostTypeList() {
		return enterprisePostTypeList;
	}
	public void setEnterprisePostTypeList(List<CollegeCourseTypeItem> enterprisePostTypeList) {
		this.enterprisePostTypeList = enterprisePostTypeList;
	}
	
}
