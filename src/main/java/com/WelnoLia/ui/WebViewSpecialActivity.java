/*
 * Turns on JavaScript for the same webview, then runs the shared setup that loads the page.
 */
package com.WelnoLia.ui;

import android.webkit.WebView;

import com.WelnoLia.R;

/**
 * 外部业务网页（如小号申请页）：与 WebViewActivity 相同，另开启网页脚本。
 */
public class WebViewSpecialActivity extends WebViewActivity {

	@Override
	public void initView() {
		((WebView) findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
		// super.initView starts the page load, so the setting must be made first to apply to that
		// load.
		super.initView();
	}
}
