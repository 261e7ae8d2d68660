/*
 * Snapshots the image matrix and crop rect on the first run. Each frame then rebuilds both from
 * the snapshots, with a scale eased from 1 to zoom and a shift eased from 0 to the translation. It
 * remaps the bitmap bounds into imageRect, refreshes the handles and mask rects, and reposts
 * itself every 16 ms until it calls the listener.
 */
package com.jalrevex.math.widgets;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Zooms the image and the crop rect together by a factor about the origin, then moves them by a
 * translation, over the view's animation time; then tells its listener.
 */
class ZoomAnimator implements Runnable {

	private final ImageCropMaskView view;
	private float zoom;
	private int transX;
	private int transY;
	private Matrix startMatrix;
	private RectF startCrop;
	private long startTime;
	private ZoomAnimationListener listener;

	ZoomAnimator(ImageCropMaskView view) {
		this.view = view;
	}

	void setTarget(float zoom, int transX, int transY) {
		this.zoom = zoom;
		this.transX = transX;
		this.transY = transY;
	}

	void setListener(ZoomAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (startMatrix == null) {
			startMatrix = new Matrix(view.imageMatrix);
			startCrop = new RectF(view.cropRect);
			startTime = SystemClock.uptimeMillis();
		}
		float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ImageCropMaskView.animDuration);
		// With zoom 2 and transX 40 at t 0.5, the scale is 1.5 and dx is 20, so a crop left of 100
		// becomes 170.
		float scale = 1 + (zoom - 1) * t;
		float dx = transX * t;
		float dy = transY * t;
		view.imageMatrix.set(startMatrix);
		view.imageMatrix.postScale(scale, scale);
		view.imageMatrix.postTranslate(dx, dy);
		// mapRect works in place, so imageRect is reset to the bitmap's bounds first.
		view.imageRect.set(0, 0, view.bitmap.getWidth(), view.bitmap.getHeight());
		view.imageMatrix.mapRect(view.imageRect);
		view.cropRect.set(startCrop.left * scale + dx, startCrop.top * scale + dy,
				startCrop.right * scale + dx, startCrop.bottom * scale + dy);
		view.updateHandles();
		view.updateMaskRects();
		view.invalidate();
		if (t < 1f) {
			view.postDelayed(this, 16);
		} else if (listener != null) {
			listener.onAnimationEnd();
		}
	}
}
