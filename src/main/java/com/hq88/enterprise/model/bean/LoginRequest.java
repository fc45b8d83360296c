/*
 * Mutable form: each field has a getter and a setter, and nothing here validates or trims. Every
 * value stays exactly as the caller set it, and unset strings stay null.
 */
package com.hq88.enterprise.model.bean;

/**
 * Login form; LoginImpl posts every field under its own name.
 */
public class LoginRequest {

	private String username;
	private String password;
	/**
	 * equipmentId, clientType, appVersion and osType are free text; no format is enforced here.
	 */
	private String equipmentId;
	private String clientType;
	private String appVersion;
	private String osType;
	/**
	 * loginType is an int, so a request that never sets it carries 0 rather than null.
	 */
	private int loginType;
	/**
	 * openId, bindPlatform and unionId are independent strings; setting one never fills or clears
	 * another.
	 */
	private String openId;
	private String bindPlatform;
	private String unionId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(String equipmentId) {
		this.equipmentId = equipmentId;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getBindPlatform() {
		return bindPlatform;
	}

	public void setBindPlatform(String bindPlatform) {
		this.bindPlatform = bindPlatform;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
}
