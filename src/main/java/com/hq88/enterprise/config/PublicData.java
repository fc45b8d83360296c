package com.hq88.enterprise.config;

public class PublicData {
	/** Intent extra holding the uuid of the user whose home page opens */
	public static final String userUuid = "userUuid";
}
