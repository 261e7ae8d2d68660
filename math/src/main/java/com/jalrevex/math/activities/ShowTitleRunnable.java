package com.jalrevex.math.activities;

import android.view.View;

/**
 * Shows or hides the page title (on the main thread).
 */
class ShowTitleRunnable implements Runnable {

	private final BrowserActivity activity;
	private final boolean show;

	ShowTitleRunnable(BrowserActivity activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public void run() {
		activity.titleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
