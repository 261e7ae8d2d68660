/*
 * Sets the tip back to the default string when the view holds an activity; unlike the error
 * clearer, it leaves errorText as it is.
 */
package com.jalrevex.math.widgets;

import com.jalrevex.math.R;

/** Puts the default tip back. */
class SpeechVolumeResetRunnable implements Runnable {

	private final SpeechVolumeImageView view;

	SpeechVolumeResetRunnable(SpeechVolumeImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.activity != null) {
			view.showTip(view.activity.getString(R.string.speech_default_tips));
		}
	}
}
