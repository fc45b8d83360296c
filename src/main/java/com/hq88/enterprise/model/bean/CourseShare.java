/*
 * A course share as mostly read-only data: only content, supportNum and isSupport have setters, so
 * the text and the like state can be changed in place while every other field keeps the value it
 * was filled with.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * One share (comment) on a course with its replies; isSupport "1" means the user liked it.
 */
public class CourseShare {

	private String shareUuid;
	private String shareUserUuid;
	private String username;
	private String imagePath;
	private String shareTime;
	private String content;
	private String sourceAddress;
	/**
	 * The like count is text, so it must be parsed before any arithmetic, for example to add one
	 * after a like.
	 */
	private String supportNum;
	private String isSupport;
	/**
	 * The getter returns this list itself, not a copy. It stays null unless something fills it,
	 * since there is no setter.
	 */
	private List<CourseShareComment> commendList;

	public String getShareUuid() {
		return shareUuid;
	}

	public String getShareUserUuid() {
		return shareUserUuid;
	}

	public String getUsername() {
		return username;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getShareTime() {
		return shareTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSourceAddress() {
		return sourceAddress;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}

	public List<CourseShareComment> getCommendList() {
		return commendList;
	}
}
