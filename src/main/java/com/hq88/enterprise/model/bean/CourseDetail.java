/*
 * Holds a course detail result: an int code, a message, score, exam flag, share count, cover,
 * name, teacher, media type and a list of CourseDetailInfo chapters. Accessors read or write
 * fields directly.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

public class CourseDetail {
	private int code;
	private String message;
	/**
	 * Written through setCourseScore but read through getScore, so the setter and getter names
	 * differ for this one field.
	 */
	private String score;
	private String isExam;
	private String shareCount;
	private String imagePath;
	private String courseName;
	private String teacherName;
	private String mediaType;
	/**
	 * Chapter entries; the field is null until setChapterList runs, and that method stores the
	 * given list reference.
	 */
	private List<CourseDetailInfo> chapterList;

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Stores into score; no setScore method exists, so any code that sets the score by property
	 * name must match this method's name.
	 */
	public void setCourseScore(String courseScore) {
		this.score = courseScore;
	}

	public String getScore() {
		return score;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setIsExam(String isExam) {
		this.isExam = isExam;
	}

	public String getIsExam() {
		return isExam;
	}

	public void setChapterList(List<CourseDetailInfo> chapterList) {
		this.chapterList = chapterList;
	}

	public List<CourseDetailInfo> getChapterList() {
		return chapterList;
	}

}
