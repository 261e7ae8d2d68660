package com.jalrevex.math.widgets;

/** Speech began but no result came in time: the listening ends with an error. */
class SpeechVolumeTimeoutRunnable implements Runnable {

	private final SpeechVolumeImageView view;

	SpeechVolumeTimeoutRunnable(SpeechVolumeImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.recognizing) {
			view.errorText = "识别超时，请重新录入";
			view.recognizing = false;
			view.cancelled = true;
			view.notifyResult();
		}
	}
}
