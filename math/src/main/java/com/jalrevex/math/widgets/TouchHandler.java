/*
 * Maps a gesture onto the view. Down reports whether hitTest claims the point, and each move
 * passes the truncated absolute position to dragTo. Up, cancel or any other action ends the drag.
 */
package com.jalrevex.math.widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags a corner or the whole shape of the straightening view.
 */
class TouchHandler implements View.OnTouchListener {

	private final ImageAffineTransformView view;

	TouchHandler(ImageAffineTransformView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return view.hitTest(x, y);
		case MotionEvent.ACTION_MOVE:
			view.dragTo(x, y);
			return true;
		default:
			view.endDrag();
			return true;
		}
	}
}
