/*
 * Advances the view's progress from 0 to 1 over 1.5 s, reposting every 16 ms while the view's
 * animating flag stays set; a progressState of 0 restarts the clock.
 */
package com.jalrevex.math.widgets;

import android.os.SystemClock;

/**
 * Drives the crop mask's progress sweep until it ends.
 */
class ProgressRunnable implements Runnable {

	private static final long SWEEP_MS = 1500;
	private final ImageCropMaskView view;
	private long startTime;

	ProgressRunnable(ImageCropMaskView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.animating || view.progressRect == null) {
			return;
		}
		if (view.progressState == 0) {
			startTime = SystemClock.uptimeMillis();
			view.progressState = 1;
		}
		// At 750 ms the progress is 0.5.
		view.setProgress(Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) SWEEP_MS));
		view.invalidate();
		if (view.animating) {
			view.postDelayed(this, 16);
		}
	}
}
