package com.jalrevex.math.widgets;

/** Shows a tip in the hint view (on the main thread). */
class SpeechVolumeTipRunnable implements Runnable {

	private final SpeechVolumeImageView view;
	private final String tip;

	SpeechVolumeTipRunnable(SpeechVolumeImageView view, String tip) {
		this.view = view;
		this.tip = tip;
	}

	@Override
	public void run() {
		view.hintView.setText(tip);
	}
}
