/*
 * Zooms the activity's image on a double tap and pans it as the finger drags.
 */
package com.jalrevex.math.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap zooms in, or back out; a drag pans the zoomed image.
 */
class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final TouchImageActivity activity;

	ImageGestureListener(TouchImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// onDown has to return true, or GestureDetector reports no later tap or scroll of the
		// gesture.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Any scale above 1 goes back to 1; at 1 or below it zooms to 2, centred on the tap.
		float scale = activity.imageView.getScale() > 1f ? 1f : 2f;
		activity.imageView.zoomTo(scale, e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The distances are the previous position minus the current one, so negating them moves
		// the image with the finger.
		activity.imageView.panBy(-distanceX, -distanceY);
		return true;
	}
}
