/*
 * Unlike ModelCityInfo, every field here has a setter, so entries can be built in code or have
 * their selection flag changed after loading.
 */
package com.hq88.enterprise.model.bean;

/**
 * A province (or list entry); parentSelectedStatu "1" marks the selected one.
 */
public class ModelProvinceInfo {

	private String parentUuid;
	private String parentName;
	/**
	 * The flag is a string, so marking an entry means setting text, not a boolean.
	 */
	private String parentSelectedStatu;

	public String getParentUuid() {
		return parentUuid;
	}

	public void setParentUuid(String parentUuid) {
		this.parentUuid = parentUuid;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentSelectedStatu() {
		return parentSelectedStatu;
	}

	public void setParentSelectedStatu(String parentSelectedStatu) {
		this.parentSelectedStatu = parentSelectedStatu;
	}
}
