package com.jalrevex.math.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Once the page has loaded it can take results; those that came before are pushed now.
 */
class ResultWebViewClient extends WebViewClient {

	private final ResultFragment fragment;

	ResultWebViewClient(ResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.webReady = true;
		fragment.notifyJs(false);
	}
}
