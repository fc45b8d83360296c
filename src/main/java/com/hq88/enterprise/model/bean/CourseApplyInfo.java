package com.hq88.enterprise.model.bean;

/**
 * Course apply reply; the code comes as text here. verifyStatus: "0" pending, "2" approved.
 */
public class CourseApplyInfo {

	private String code;
	private String verifyStatus;

	public String getCode() {
		return code;
	}

	public String getVerifyStatus() {
		return verifyStatus;
	}
}
