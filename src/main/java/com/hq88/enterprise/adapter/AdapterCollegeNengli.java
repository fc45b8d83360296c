/*
 * Only a named subclass: every cell uses the inherited AdapterCollegeGangwei layout and text rule.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;

import java.util.List;

/**
 * 能力课程类型网格，格式同岗位课程
 */
public class AdapterCollegeNengli extends AdapterCollegeGangwei {

	public AdapterCollegeNengli(Context pContext, List pList) {
		super(pContext, pList);
	}
}
