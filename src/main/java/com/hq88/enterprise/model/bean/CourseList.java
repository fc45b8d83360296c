/*
 * Serializable holder for one course in a list. It carries the course's identity, display data,
 * exam and purchase flags, study state and progress, a chapter uuid for passing on, study and play
 * times, and a chapter count. The fixed serialVersionUID lets instances be written with Java
 * serialization and read back while the class stays compatible. Accessors read or write fields
 * directly.
 */
package com.hq88.enterprise.model.bean;

import java.io.Serializable;

public class CourseList implements Serializable {
	/**
	 * Fixed at 1L so serialized forms keep matching after compatible field changes; changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String courseUuid;

	private String imagePath;

	private String courseName;

	private String teacherName;

	private String playCount;

	private String score;

	/** 是否有考试：0：无 1：有 */
	private String isExam;

	/** 是否已经购买课程：Y：已经购买 */
	private String isCompany;

	/**
	 * isStudy is separate from isStudyFinished and has no default, so it starts as null.
	 */
	private String isStudy;

	/** 判断是否已经完成 0：未完成 1：已完成*/
	private String isStudyFinished = "0";

	/** 学习的时间进度*/
	private String studyProgress;

	/** 作为课程传值的参数 */
	private String chapterUuid;

	/**
	 * studyTime and playTime are strings; any comparison or arithmetic on them needs parsing by
	 * the caller.
	 */
	private String studyTime;

	private String playTime;

	/** 章节数量 */
	private int chapterNum;



	public void setCourseUuid(String courseUuid) {
		this.courseUuid = courseUuid;
	}

	public String getCourseUuid() {
		return courseUuid;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setIsExam(String isExam) {
		this.isExam = isExam;
	}

	public String getIsExam() {
		return isExam;
	}

	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}

	public String getIsCompany() {
		return isCompany;
	}

	public void setIsStudy(String isStudy) {
		this.isStudy = isStudy;
	}

	public String getIsStudy() {
		return isStudy;
	}

	/**
	 * Passing null replaces the "0" default, so getIsStudyFinished can then return null.
	 */
	public void setIsStudyFinished(String isStudyFinished) {
		this.isStudyFinished = isStudyFinished;
	}

	public String getIsStudyFinished() {
		return isStudyFinished;
	}

	public void setStudyProgress(String studyProgress) {
		this.studyProgress = studyProgress;
	}

	public String getStudyProgress() {
		return studyProgress;
	}

	public void setChapterUuid(String chapterUuid) {
		this.chapterUuid = chapterUuid;
	}

	public String getChapterUuid() {
		return chapterUuid;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getPlayTime() {
		return playTime;
	}

	/**
	 * chapterNum is an int that stays 0 if this is never called.
	 */
	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public int getChapterNum() {
		return chapterNum;
	}

}
