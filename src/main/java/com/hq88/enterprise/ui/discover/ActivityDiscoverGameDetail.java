package com.hq88.enterprise.ui.discover;

import com.hq88.enterprise.ui.home.ReportFormActivity;

/**
 * 游戏页面：在 WebView 中打开 "linkPath" extra 给出的游戏地址
 */
public class ActivityDiscoverGameDetail extends ReportFormActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("linkPath");
	}
}
