/*
 * Mutable day group: time is a text label and moodList holds that day's entries. Both have
 * setters, so groups can be built in code.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * The moods of one day.
 */
public class MoodList {

	private String time;
	private List<MoodListInfo> moodList;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<MoodListInfo> getMoodList() {
		return moodList;
	}

	public void setMoodList(List<MoodListInfo> moodList) {
		this.moodList = moodList;
	}
}
