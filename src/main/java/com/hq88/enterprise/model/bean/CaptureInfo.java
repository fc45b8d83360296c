/*
 * Mutable holder for a chapter's uuid, title, an integer isCompany flag and a stateCache value;
 * every accessor reads or writes its field directly, with no validation.
 */
package com.hq88.enterprise.model.bean;

public class CaptureInfo {

	private String chapterUuid;
	private String chapterTitle;
	private int isCompany;
	
	/**
	 * stateCache starts at 0 until setStateCache changes it; the other int also defaults to 0 and
	 * the strings to null.
	 */
	private int stateCache = 0;
	
	public String getChapterUuid() {
		return chapterUuid;
	}
	public void setChapterUuid(String chapterUuid) {
		this.chapterUuid = chapterUuid;
	}
	public String getChapterTitle() {
		return chapterTitle;
	}
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}
	public int getIsCompany() {
		return isCompany;
	}
	public void setIsCompany(int isCompany) {
		this.isCompany = isCompany;
	}
	public int getStateCache() {
		return stateCache;
	}
	public void setStateCache(int stateCache) {
		this.stateCache = stateCache;
	}
	
}
