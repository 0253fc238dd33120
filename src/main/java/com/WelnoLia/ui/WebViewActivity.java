/*
 * Loads the page named by the intent's url extra into a WebView, and reports the intent's title
 * extra as the screen title. WebViewSpecialActivity reuses initView after adding one setting of
 * its own.
 */
package com.WelnoLia.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.WelnoLia.R;

/**
 * 网页界面：标题取 intent 的 "title"，加载 "url" 指向的网页（如用户协议）。
 */
public class WebViewActivity extends BaseActivity {
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup the base makes during its
		// own onCreate already finds the webview.
		setContentView(R.layout.webview_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.webview);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initListener() {
	}

	@Override
	public String getTitleStr() {
		// A missing title extra yields null here.
		return getIntent().getStringExtra("title");
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}
}
