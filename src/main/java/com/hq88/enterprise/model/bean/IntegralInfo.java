/*
 * Holds a page of score records as an IntegralList list, together with totals, an added score, a
 * message, a flag, the page number and the total page count. Accessors read or write fields
 * directly.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

public class IntegralInfo {
	private int code;
	private String addScore;
	private String message;
	/**
	 * totalScore and addScore are strings, unlike the int score in each IntegralList entry.
	 */
	private String totalScore;
	/**
	 * totalPages is an int but pageNo is a string, so comparing the current page with the total
	 * needs pageNo parsed first.
	 */
	private int totalPages;
	private String pageNo;
	private String flag;
	private List<IntegralList> list;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag() {
		return flag;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setList(List<IntegralList> list) {
		this.list = list;
	}

	public List<IntegralList> getList() {
		return list;
	}

}
