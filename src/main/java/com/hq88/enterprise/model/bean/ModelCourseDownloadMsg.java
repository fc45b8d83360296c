/*
 * Holds one chapter download's state: course and chapter ids, the chapter title and course image,
 * an isCompany string, play time, the source path, total and progress sizes, a state code, the
 * save path and a downloading marker. The only constructor takes all twelve values, so every
 * instance starts fully populated. Setters then update progress, state and the other fields one by
 * one.
 */
package com.hq88.enterprise.model.bean;

public class ModelCourseDownloadMsg {

	/** 作为课程ID */
	private String courseUuid;

	/** 每个章节的UUID */
	private String chapterUuid;

	/** 课程图片 */
	private String courseImagePath;


	/** 课程章节名称 */
	private String chapterTitle;

	/** 作为判断公司还是个人课程 */
	private String isCompany;

	/** 课程播放的时间 */
	private String playTime;

	/** 下载路径 */
	private String downPath;

	/** 文件总大小 */
	private long totalSize;

	/** 文件下载进度 */
	private long progressSize;

	/** 下载状态 */
	private int downlondState;

	/** 文件保存路径 */
	private String savePath;

	/** 标识是否在下载中 */
	private int isDownloading;

	/**
	 * The parameter order differs from the field order: chapterTitle comes before chapteruuid and
	 * downlondState sits fourth, so positional calls must follow this signature. Swapping
	 * chapterTitle and chapteruuid still compiles, because both are strings.
	 */
	public ModelCourseDownloadMsg(String courseUuid, String chapterTitle, String chapteruuid, int downlondState,
			String downPath, String isCompany, String playTime, long totalSize, long progressSize, String savePath,
			int isDownloading, String courseImagePath) {
		this.courseUuid = courseUuid;
		this.chapterTitle = chapterTitle;
		this.chapterUuid = chapteruuid;
		this.downPath = downPath;
		this.isCompany = isCompany;
		this.playTime = playTime;
		this.totalSize = totalSize;
		this.progressSize = progressSize;
		this.savePath = savePath;
		this.isDownloading = isDownloading;
		this.downlondState = downlondState;
		this.courseImagePath = courseImagePath;
	}

	public String getCourseUuid() {
		return courseUuid;
	}

	public void setCourseUuid(String courseUuid) {
		this.courseUuid = courseUuid;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getChapterUuid() {
		return chapterUuid;
	}

	public void setChapterUuid(String chapterUuid) {
		this.chapterUuid = chapterUuid;
	}

	public String getIsCompany() {
		return isCompany;
	}

	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}

	public String getPlayTime() {
		return playTime;
	}

	/**
	 * Named setIsPlayTime but writes playTime; there is no setPlayTime, so this is the only setter
	 * for that field.
	 */
	public void setIsPlayTime(String isPlayTime) {
		this.playTime = isPlayTime;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getProgressSize() {
		return progressSize;
	}

	/**
	 * progressSize and totalSize are separate longs, and nothing here keeps progress at or below
	 * total. A caller computing progressSize * 100 / totalSize with 512 and 2048 gets 25, and must
	 * itself guard against a totalSize of 0.
	 */
	public void setProgressSize(long progressSize) {
		this.progressSize = progressSize;
	}

	public int getDownlondState() {
		return downlondState;
	}

	public void setDownlondState(int state) {
		this.downlondState = state;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getIsDownloading() {
		return isDownloading;
	}

	public void setIsDownloading(int isDownloading) {
		this.isDownloading = isDownloading;
	}

	public String getCourseImagePath() {
		return courseImagePath;
	}

	public void setCourseImagePath(String courseImagePath) {
		this.courseImagePath = courseImagePath;
	}



}
