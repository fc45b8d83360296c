/*
 * Holds one course card's data as strings: cover, name, uuid, play count, score, exam and finished
 * flags, purchase flag, teacher and play-limit flag. Every accessor reads or writes its field
 * directly, and the flag values documented beside the fields are not enforced.
 */
package com.hq88.enterprise.model.bean;

public class CourseInfoCollege {
	/** 封面 */
	private String imagePath;
	
	/** 课程名称 */
	private String courseName;
	
	/** 课程ID */
	private String courseUuid;
	
	/** 播放次数 */
	private String playCount;
	
	/** 课程分数 */
	private String score;
	
	/** 是否有考试：0：无 1：有 */
	private String isExam;
	
	/** 判断是否已经完成 0：未完成  1：已完成*/
	private String isStudyFinished;
	
	/** 是否已经购买课程：Y：已经购买 */
	private String isCompany;
	
	/** 老师名称 */
	private String teacherName;
	
	/** 区别是否播放限制时间 */
	private String isPlayLimit;

	/**
	 * Every field here is a string, including numeric-looking ones such as playCount and score, so
	 * each starts as null rather than 0.
	 */
	public String getCourseUuid() {
		return courseUuid;
	}

	public void setCourseUuid(String courseUuid) {
		this.courseUuid = courseUuid;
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

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getIsExam() {
		return isExam;
	}

	public void setIsExam(String isExam) {
		this.isExam = isExam;
	}

	/**
	 * Returns the raw string; since no default is set, an unset value is null, not "0", unlike
	 * CourseList, which defaults it to "0".
	 */
	public String getIsStudyFinished() {
		return isStudyFinished;
	}

	public void setIsStudyFinished(String isStudyFinished) {
		this.isStudyFinished = isStudyFinished;
	}

	public String getIsCompany() {
		return isCompany;
	}

	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getIsPlayLimit() {
		return isPlayLimit;
	}

	/**
	 * Stores the string as given; no check limits it to a known set of values.
	 */
	public void setIsPlayLimit(String isPlayLimit) {
		this.isPlayLimit = isPlayLimit;
	}

}
