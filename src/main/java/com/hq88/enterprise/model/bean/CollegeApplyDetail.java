/*
 * Mutable holder for one course's application detail: a numeric code, the course uuid, an isApply
 * string and display fields such as cover, name, teacher, play count and intro. Every getter
 * returns its field unchanged and every setter overwrites it without checks.
 */
package com.hq88.enterprise.model.bean;

public class CollegeApplyDetail {
	/**
	 * code is an int, so it reads 0 until setCode is called.
	 */
	private int code;
	
	private String courseUuid;
	/**
	 * isApply is kept as a free string; no values are checked or converted here.
	 */
	private String isApply;
	
	
	/** 封面 */
	private String imagePath;
	
	/** 课程名称 */
	private String courseName;
	
	/** 教师名称 */
	private String teacherName;
	
	/** 播放次数 */
	private String playCount;
	
	/** 判断是否交钱：Y：是 */
	private String isCompany;
	
	/** 课程介绍 */
	private String intro;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCourseUuid() {
		return courseUuid;
	}

	public void setCourseUuid(String courseUuid) {
		this.courseUuid = courseUuid;
	}

	public String getIsApply() {
		return isApply;
	}

	public void setIsApply(String isApply) {
		this.isApply = isApply;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getPlayCount() {
		return playCount;
	}

	/**
	 * playCount is a string, so callers must parse it before doing any arithmetic.
	 */
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getIsCompany() {
		return isCompany;
	}

	/**
	 * Stored as given; nothing here compares the value against Y.
	 */
	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
	
}
