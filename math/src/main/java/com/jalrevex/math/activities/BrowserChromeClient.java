/*
 * Mirrors the WebView's loading progress into the activity's progress bar and the page's title
 * into its title view.
 */
package com.jalrevex.math.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The progress bar while loading, and the page's title in the header.
 */
class BrowserChromeClient extends WebChromeClient {

	private final BrowserActivity activity;

	BrowserChromeClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// The bar shows below 100 and hides at 100; BrowserWebViewClient also hides it when the
		// page finishes.
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.titleView.setText(title);
	}
}
