package com.jalrevex.math.activities;

/**
 * Sets the header's back text (on the main thread).
 */
class SetBackTextRunnable implements Runnable {

	private final BrowserActivity activity;
	private final String text;

	SetBackTextRunnable(BrowserActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		activity.backText = text;
		activity.headerTextView.setText(text);
	}
}
