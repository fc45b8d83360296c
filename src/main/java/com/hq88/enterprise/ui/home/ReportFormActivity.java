/*
 * Shows a web page in a WebView, taking the address from getUrl and the title bar text from the
 * page title. JavaScript and DOM storage are turned on before loading, and the back key steps
 * through the page's history before it closes the activity. Subclasses such as ActivityExam reuse
 * the whole page and may override getUrl to read another extra.
 */
package com.hq88.enterprise.ui.home;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hq88.enterprise.R;
import com.hq88.enterprise.ui.base.ActivityFrame;

/**
 * 网页页面（报表、启动页广告链接）：在 WebView 中打开 "activity" extra 给出的地址，
 * 标题取网页标题，返回键先在网页内后退。
 */
public class ReportFormActivity extends ActivityFrame {

	protected WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	/** The address to show; subclasses may take it from another extra. */
	protected String getUrl() {
		return getIntent().getStringExtra("activity");
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_web_page);
	}

	@Override
	protected void initView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
	}

	@Override
	protected void initListener() {
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		wv_content.setWebViewClient(new WebViewClient());
		wv_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitleText(title);
			}
		});
	}

	@Override
	protected void bindData() {
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.getSettings().setDomStorageEnabled(true);
		String url = getUrl();
		// With no address the view stays blank instead of loading null.
		if (url != null) {
			wv_content.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int secondaryAction(int code) {
		return 0;
	}
}
