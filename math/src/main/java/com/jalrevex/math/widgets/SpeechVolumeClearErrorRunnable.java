/*
 * Drops the stored error text and, if the view holds an activity, shows the default tip again.
 */
package com.jalrevex.math.widgets;

import com.jalrevex.math.R;

/** Clears the error tip. */
class SpeechVolumeClearErrorRunnable implements Runnable {

	private final SpeechVolumeImageView view;

	SpeechVolumeClearErrorRunnable(SpeechVolumeImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.errorText = null;
		if (view.activity != null) {
			view.showTip(view.activity.getString(R.string.speech_default_tips));
		}
	}
}
