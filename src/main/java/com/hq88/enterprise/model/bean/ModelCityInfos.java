/*
 * Holds only the city list, which has no setter and stays null until filled.
 */
package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * Cities of a province.
 */
public class ModelCityInfos extends ModelBase {

	private List<ModelCityInfo> city;

	public List<ModelCityInfo> getCity() {
		return city;
	}
}
