/*
 * Holds a video lookup result: an int code, a message, a video path string kept under the name
 * vedioPath, and a beginTime string, each with direct accessors.
 */
package com.hq88.enterprise.model.bean;

public class CourseVideo {
	private int code;
	private String message;
	private String vedioPath;
	/**
	 * beginTime is a string; nothing here parses it into a time.
	 */
	private String beginTime;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getVedioPath() {
		return vedioPath;
	}
	public void setVedioPath(String vedioPath) {
		this.vedioPath = vedioPath;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

}
