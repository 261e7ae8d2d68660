/*
 * Turns the result page's JavaScript alerts into short toasts.
 */
package com.jalrevex.math.fragments;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * The page's alerts are shown as toasts.
 */
class ResultChromeClient extends WebChromeClient {

	private final ResultFragment fragment;

	ResultChromeClient(ResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
		// Confirming lets the script's alert() return, and returning true tells the WebView not to
		// show its own dialog.
		result.confirm();
		return true;
	}
}
