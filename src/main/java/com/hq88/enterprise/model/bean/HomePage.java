/*
 * Profile fields plus a paged mood list. Only list has a setter, so the mood list can be replaced
 * while every other field keeps the value it was received with.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * A user's home page: profile, praise/friend state (1 yes, 0 no) and moods grouped by day.
 */
public class HomePage extends ModelBase {

	private int totalPages;
	private List<MoodList> list;
	private String imagePath;
	private String age;
	private String city;
	private String sign;
	private String sex;
	/**
	 * isPraise and isFriend are ints, so a field that was never filled reads 0, which counts as
	 * no.
	 */
	private int isPraise;
	private int praiseCount;
	private int isFriend;

	public int getTotalPages() {
		return totalPages;
	}

	public List<MoodList> getList() {
		return list;
	}

	public void setList(List<MoodList> list) {
		this.list = list;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getAge() {
		return age;
	}

	public String getCity() {
		return city;
	}

	public String getSign() {
		return sign;
	}

	public String getSex() {
		return sex;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getIsFriend() {
		return isFriend;
	}
}
