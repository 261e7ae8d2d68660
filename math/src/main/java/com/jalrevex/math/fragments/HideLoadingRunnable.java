/*
 * Ends the result fragment's loading state: hides the loading layout and stops its frame animation
 * when the layout exists, then shows the web view either way.
 */
package com.jalrevex.math.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * Hides the loading animation and shows the results.
 */
class HideLoadingRunnable implements Runnable {

	private final ResultFragment fragment;

	HideLoadingRunnable(ResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.loadingLayout != null) {
			fragment.loadingLayout.setVisibility(View.GONE);
			((AnimationDrawable) fragment.loadingGif.getBackground()).stop();
		}
		fragment.webView.setVisibility(View.VISIBLE);
	}
}
