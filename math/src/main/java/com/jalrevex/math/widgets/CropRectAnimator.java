/*
 * Animates the view's crop rect. setTarget stores the goal and clears the start. Each run then
 * interpolates linearly from the rect captured on the first run, refreshes the handles and mask
 * rects, redraws, and reposts itself every 16 ms until it is done.
 */
package com.jalrevex.math.widgets;

import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Moves the crop rect to a target rect over the view's animation time (or at once), then tells
 * its listener.
 */
class CropRectAnimator implements Runnable {

	private final ImageCropMaskView view;
	private final RectF target = new RectF();
	private RectF start;
	private boolean immediate;
	private long startTime;
	private FitAnimationListener listener;

	CropRectAnimator(ImageCropMaskView view) {
		this.view = view;
	}

	void setTarget(float left, float top, float right, float bottom, boolean immediate) {
		target.set(left, top, right, bottom);
		this.immediate = immediate;
		start = null;
	}

	void setListener(FitAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (view.cropRect == null) {
			return;
		}
		if (start == null) {
			start = new RectF(view.cropRect);
			startTime = SystemClock.uptimeMillis();
		}
		// With immediate set, t is 1 at once; otherwise at half the duration t is 0.5, so a left
		// edge going from 0 to 100 sits at 50.
		float t = immediate ? 1f
				: Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ImageCropMaskView.animDuration);
		view.cropRect.set(start.left + (target.left - start.left) * t, start.top + (target.top - start.top) * t,
				start.right + (target.right - start.right) * t, start.bottom + (target.bottom - start.bottom) * t);
		view.updateHandles();
		view.updateMaskRects();
		view.invalidate();
		if (t < 1f) {
			view.postDelayed(this, 16);
		} else {
			start = null;
			if (listener != null) {
				listener.onAnimationEnd();
			}
		}
	}
}
