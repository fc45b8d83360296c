/*
 * Holds one address-book entry: attestation, DUuuid, isUser, username, sex, jobName, imagePath and
 * DUname, each read and written directly through a getter and setter.
 */
package com.hq88.enterprise.model.bean;

public class ModelComanyAddressItem {

	/** attestation	INT	是否认证	 */
	private int attestation;

	/** DUuuid	NVARCHAR	用户唯一标识	 */
	private String DUuuid;
	/** isUser	NVARCHAR	该用户是否为通讯录所属人	 */
	private String isUser;

	/** username	NVARCHAR	名字	 */
	private String username;

	/** sex	NVARCHAR	性别	 */
	private String sex;
	/** 职务	 */
	private String jobName;

	/** imagePath	NVARCHAR	头像绝对路径 */
	private String imagePath;

	/** DUname	NVARCHAR	通讯录中名字 */
	private String DUname;




	public int getAttestation() {
		return attestation;
	}

	/**
	 * attestation is an int that defaults to 0 when unset; no range is enforced.
	 */
	public void setAttestation(int attestation) {
		this.attestation = attestation;
	}

	public String getDUuuid() {
		return DUuuid;
	}

	/**
	 * The parameter is named dUuuid, so the bare assignment reaches the field DUuuid without
	 * needing this.
	 */
	public void setDUuuid(String dUuuid) {
		DUuuid = dUuuid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDUname() {
		return DUname;
	}

	/**
	 * Follows the same pattern as setDUuuid: the lower-case parameter dUname is assigned to the
	 * field DUname.
	 */
	public void setDUname(String dUname) {
		DUname = dUname;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getIsUser() {
		return isUser;
	}

	public void setIsUser(String isUser) {
		this.isUser = isUser;
	}

}
