/*
 * On a touch down, moves the focus box to the touched point and asks the camera callback to
 * autofocus; before the callback exists, touches do nothing.
 */
package com.jalrevex.math.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Focuses where the preview is touched.
 */
class CameraTouchListener implements View.OnTouchListener {

	private final JYCaptureActivity activity;

	CameraTouchListener(JYCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.cameraCallback != null) {
			activity.focusBox.setFocusCenter((int) event.getX(), (int) event.getY());
			activity.cameraCallback.autoFocus();
		}
		// True consumes every event, so the rest of the touch keeps coming here.
		return true;
	}
}
