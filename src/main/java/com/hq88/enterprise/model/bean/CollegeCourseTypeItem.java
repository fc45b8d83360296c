package com.hq88.enterprise.model.bean;

/**
 * One course type of the college page; empty marks a blank placeholder cell.
 */
public class CollegeCourseTypeItem {

	private String typeName;
	private String typeUuid;
	private boolean empty;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeUuid() {
		return typeUuid;
	}

	public void setTypeUuid(String typeUuid) {
		this.typeUuid = typeUuid;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
