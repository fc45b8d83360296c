/*
 * Mutable row for a friend list: id, user name, real name, avatar path, sex, the grouping letter
 * and an int attestation, each with a plain getter and setter. Nothing here computes firstLetter
 * from the names, so whoever builds a row must set it before rows are grouped or sorted by it;
 * left unset it stays null and attestation stays 0.
 */
package com.hq88.enterprise.model.bean;

/**
 * A friend row sorted by the first letter of the name.
 */
public class SortModel {

	private String uuid;
	private String username;
	private String trueName;
	private String logoPath;
	private String sex;
	private String firstLetter;
	private int attestation;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public int getAttestation() {
		return attestation;
	}

	public void setAttestation(int attestation) {
		this.attestation = attestation;
	}
}
