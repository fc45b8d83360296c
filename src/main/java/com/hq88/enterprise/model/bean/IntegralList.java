/*
 * Holds one score record: an int score, the item's name and its createTime string, each with
 * direct accessors.
 */
package com.hq88.enterprise.model.bean;

public class IntegralList {
	/**
	 * An int, so it reads 0 when unset; its sign is not checked.
	 */
	private int score;
	private String scoreItemName;
	private String createTime;

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setScoreItemName(String scoreItemName) {
		this.scoreItemName = scoreItemName;
	}

	public String getScoreItemName() {
		return scoreItemName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

}
