/*
 * Records each page's url in the activity as it starts loading, and shows the progress bar from
 * the start of a load to its finish.
 */
package com.jalrevex.math.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in this browser and tracks the current page.
 */
class BrowserWebViewClient extends WebViewClient {

	private final BrowserActivity activity;

	BrowserWebViewClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.currentUrl = url;
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Each link goes to activity.loadUrl, and true tells the WebView not to load it itself, so
		// every navigation passes through the activity.
		activity.loadUrl(url);
		return true;
	}
}
