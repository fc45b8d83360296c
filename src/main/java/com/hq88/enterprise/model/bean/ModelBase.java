package com.hq88.enterprise.model.bean;

/**
 * Response status: code 1000 is success; message is the server's text for the user.
 */
public class ModelBase {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
