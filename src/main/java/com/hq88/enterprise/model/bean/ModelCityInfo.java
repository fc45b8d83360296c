/*
 * Read-only city entry; all three fields are strings, so compare the selection flag with equals,
 * not ==.
 */
package com.hq88.enterprise.model.bean;

/**
 * A city; areaSelectedStatu "1" marks the user's own.
 */
public class ModelCityInfo {

	private String areaUuid;
	private String areaName;
	private String areaSelectedStatu;

	public String getAreaUuid() {
		return areaUuid;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaSelectedStatu() {
		return areaSelectedStatu;
	}
}
