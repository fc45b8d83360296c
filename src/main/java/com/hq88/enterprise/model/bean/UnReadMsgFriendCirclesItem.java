/*
 * Row for one unread message: the mood's id and text, the writer's name and picture, when it was
 * written and what was written. Only content and moodContent have setters, so those two alone can
 * be rewritten after the object is built.
 */
package com.hq88.enterprise.model.bean;

/**
 * An unread friends'-circle message: who wrote what on which mood.
 */
public class UnReadMsgFriendCirclesItem {

	private String moodUuid;
	private String truename;
	private String imagePath;
	private String createTime;
	private String content;
	private String moodContent;

	public String getMoodUuid() {
		return moodUuid;
	}

	public String getTruename() {
		return truename;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMoodContent() {
		return moodContent;
	}

	public void setMoodContent(String moodContent) {
		this.moodContent = moodContent;
	}
}
