/*
 * Adds nothing: its cells are drawn by the inherited AdapterCollegeGangwei.getView with the same
 * layout.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;

import java.util.List;

/**
 * 行业课程类型网格，格式同岗位课程
 */
public class AdapterCollegeHangye extends AdapterCollegeGangwei {

	public AdapterCollegeHangye(Context pContext, List pList) {
		super(pContext, pList);
	}
}
