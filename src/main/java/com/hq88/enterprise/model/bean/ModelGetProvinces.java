/*
 * Holds only the province list, which has no setter and stays null unless filled.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * All provinces.
 */
public class ModelGetProvinces extends ModelBase {

	private List<ModelProvinceInfo> listProvince;

	public List<ModelProvinceInfo> getListProvince() {
		return listProvince;
	}
}
