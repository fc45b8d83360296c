package com.hq88.enterprise.model.bean;

/**
 * Reply to a vote: the new counts of both sides.
 */
public class ModelubjectVoting extends ModelBase {

	private int redSupportNum;
	private int blueSupportNum;

	public int getRedSupportNum() {
		return redSupportNum;
	}

	public int getBlueSupportNum() {
		return blueSupportNum;
	}
}
