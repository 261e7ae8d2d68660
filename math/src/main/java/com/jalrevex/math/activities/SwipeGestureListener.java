/*
 * Sorts a fling into a horizontal or vertical swipe and calls the activity's handler for that
 * direction.
 */
package com.jalrevex.math.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling to the right goes back; the other directions are reported to the screen.
 */
class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 120;
	private static final int MIN_VELOCITY = 200;
	private final SwipableActivity activity;

	SwipeGestureListener(SwipableActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Either event can be null when the gesture's down event was not seen, and such a fling is
		// ignored.
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// A horizontal swipe needs more than twice the vertical distance, over 120 px and an x
		// speed over 200; dx -150 with dy 40 at speed -300 counts as a left swipe.
		if (Math.abs(dx) > Math.abs(dy) * 2 && Math.abs(dx) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
			if (dx > 0) {
				activity.onSwipeRight();
			} else {
				activity.onSwipeLeft();
			}
			return true;
		}
		if (Math.abs(dy) > Math.abs(dx) * 2 && Math.abs(dy) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
			if (dy < 0) {
				activity.onSwipeUp();
			} else {
				activity.onSwipeDown();
			}
		}
		// Only a horizontal swipe reports the fling as consumed; a vertical one still returns
		// false.
		return false;
	}
}
