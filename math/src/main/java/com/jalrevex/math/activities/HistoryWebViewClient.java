package com.jalrevex.math.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Once the page has loaded, it gets the results loaded so far.
 */
class HistoryWebViewClient extends WebViewClient {

	private final HistoryActivity activity;

	HistoryWebViewClient(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!activity.getNextData().isEmpty()) {
			activity.notifyJs();
		}
	}
}
