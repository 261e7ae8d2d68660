/*
 * Sets the tips text, then every 200 ms asks the UI thread to advance the mask's progress until
 * the recognition task is cleared or the activity is finishing.
 */
package com.jalrevex.math.activities;

/**
 * While a recognition runs, keeps the mask's progress sweep going.
 */
class RecognizeProgressThread extends Thread {

	private final ImageCropActivity activity;

	RecognizeProgressThread(ImageCropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(() -> activity.tipsText.setText("正在识别..."));
		while (activity.recognizeTask != null && !activity.isFinishing()) {
			activity.runOnUiThread(() -> {
				// Checked again on the UI thread because the task may have ended after this was
				// posted.
				if (activity.recognizeTask != null) {
					activity.maskView.startProgress();
				}
			});
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
				return;
			}
		}
	}
}
