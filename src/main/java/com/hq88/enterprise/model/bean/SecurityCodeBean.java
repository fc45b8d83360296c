package com.hq88.enterprise.model.bean;

/**
 * Reply to a request for an SMS code.
 */
public class SecurityCodeBean extends ModelBase {

	private String captchaCode;

	public String getCaptchaCode() {
		return captchaCode;
	}
}
