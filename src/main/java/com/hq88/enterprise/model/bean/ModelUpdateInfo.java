package com.hq88.enterprise.model.bean;

/**
 * Latest app version: below lowVersion the update is forced, below highVersion offered.
 */
public class ModelUpdateInfo extends ModelBase {

	private String appVersionId;
	private String downloadUrl;
	private String lowVersion;
	private String highVersion;

	public String getAppVersionId() {
		return appVersionId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getLowVersion() {
		return lowVersion;
	}

	public String getHighVersion() {
		return highVersion;
	}
}
