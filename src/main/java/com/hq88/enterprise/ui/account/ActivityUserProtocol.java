/*
 * Shows the registration agreement in a WebView: initVariable sets the layout, initView finds the
 * WebView, and bindData loads the address held in the user_agreement string.
 */
package com.hq88.enterprise.ui.account;

import android.os.Bundle;
import android.webkit.WebView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.ui.base.ActivityFrame;

/**
 * 注册协议
 */
public class ActivityUserProtocol extends ActivityFrame{
	
	//初始化控件
	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initVariable();
		initView();
		initListener();
		bindData();
	}
	
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_user_protocol);
	}

	@Override
	protected void initView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bindData() {
		// onCreate calls bindData after initView, so wv_content is already set when loadUrl uses
		// it.
		wv_content.loadUrl(getString(R.string.user_agreement));
	}

	@Override
	public int secondaryAction(int actionflag) {
		return 0;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setTitleText("注册协议");
	}
}
