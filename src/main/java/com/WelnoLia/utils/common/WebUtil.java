/*
 * Prepares a caller's WebView for browsing inside the app. It turns JavaScript on, keeps
 * navigation inside the view and ties load progress to the given bar.
 */
package com.WelnoLia.utils.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Sets up a WebView that opens its links inside itself and drives a progress bar while pages load.
 */
public class WebUtil {

	public static void wrapWebView(WebView webView, final ProgressBar progressBar) {
		webView.getSettings().setJavaScriptEnabled(true);
		// A client of its own keeps followed links (and so the back history) in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar stays visible while progress is below 100 and is taken out of the layout
				// at 100. For example, 42 shows it and 100 hides it.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
