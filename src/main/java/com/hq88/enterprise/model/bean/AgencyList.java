/*
 * Holds one image string, agencyImg, behind a plain getter and setter.
 */
package com.hq88.enterprise.model.bean;

public class AgencyList {

	private String agencyImg;

	public void setAgencyImg(String agencyImg){
		this.agencyImg=agencyImg;
	}
	public String getAgencyImg(){
		return agencyImg;
	}

}
