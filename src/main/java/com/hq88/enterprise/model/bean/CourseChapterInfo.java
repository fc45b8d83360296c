package com.hq88.enterprise.model.bean;

/**
 * Where the user stopped in a course: chapter number (1-based) and seconds into it (as text).
 */
public class CourseChapterInfo extends ModelBase {

	private int sortNum;
	private String studyTimePoint;

	public int getSortNum() {
		return sortNum;
	}

	public String getStudyTimePoint() {
		return studyTimePoint;
	}
}
