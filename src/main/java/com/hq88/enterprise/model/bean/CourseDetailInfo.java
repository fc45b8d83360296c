/*
 * Holds one chapter entry: its uuid, title, fastPath and an isCompany string, each with a direct
 * getter and setter.
 */
package com.hq88.enterprise.model.bean;

public class CourseDetailInfo {

	private String chapterUuid;
	private String chapterTitle;
	/**
	 * fastPath is stored as an opaque string; nothing here checks or builds it.
	 */
	private String fastPath;
	private String isCompany;

	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}

	public String getIsCompany() {
		return isCompany;
	}

	public void setChapterUuid(String chapterUuid) {
		this.chapterUuid = chapterUuid;
	}

	public String getChapterUuid() {
		return chapterUuid;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setFastPath(String fastPath) {
		this.fastPath = fastPath;
	}

	public String getFastPath() {
		return fastPath;
	}

}
