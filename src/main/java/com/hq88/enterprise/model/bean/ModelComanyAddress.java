package com.hq88.enterprise.model.bean;

import java.util.List;

/**
 * Company address book: department name and its people.
 */
public class ModelComanyAddress extends ModelBase {

	private String departmentName;
	private List<ModelComanyAddressItem> list;

	public String getDepartmentName() {
		return departmentName;
	}

	public List<ModelComanyAddressItem> getList() {
		return list;
	}
}
