/*
 * Mutable mood entry. createTime has a setter but no getter, so it can be written but cannot be
 * read back through any method here.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * A mood on a home page; imgNum counts its pictures.
 */
public class MoodListInfo {

	private String uuid;
	private String content;
	private String createTime;
	/**
	 * imgNum is stored apart from picList, and nothing keeps the two in step, so a count of 2 may
	 * sit beside a list of any size.
	 */
	private int imgNum;
	private List<MoodListInfoImagePath> picList;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getImgNum() {
		return imgNum;
	}

	public void setImgNum(int imgNum) {
		this.imgNum = imgNum;
	}

	public List<MoodListInfoImagePath> getPicList() {
		return picList;
	}

	public void setPicList(List<MoodListInfoImagePath> picList) {
		this.picList = picList;
	}
}
