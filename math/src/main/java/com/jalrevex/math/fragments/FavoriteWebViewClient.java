package com.jalrevex.math.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Marks a subject's page loaded; item links stay in the page.
 */
class FavoriteWebViewClient extends WebViewClient {

	private final FavoriteFragment fragment;
	private final int index;

	FavoriteWebViewClient(FavoriteFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.markLoaded(index);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the web view from loading that url itself.
		return url.startsWith("favor://");
	}
}
