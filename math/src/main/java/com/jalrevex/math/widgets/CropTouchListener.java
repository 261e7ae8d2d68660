package com.jalrevex.math.widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hit test on down, drag of the crop rect or a handle on move, zoom to fit on up.
 */
class CropTouchListener implements View.OnTouchListener {

	private final ImageCropMaskView view;

	CropTouchListener(ImageCropMaskView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (view.cropRect == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			view.startX = event.getX();
			view.startY = event.getY();
			return view.hitTest((int) event.getX(), (int) event.getY());
		case MotionEvent.ACTION_MOVE:
			view.dragCrop((int) (event.getX() - view.startX), (int) (event.getY() - view.startY));
			view.startX = event.getX();
			view.startY = event.getY();
			return true;
		default:
			if (view.activeHandle >= -1) {
				view.animateToFit();
			}
			view.activeHandle = -2;
			return true;
		}
	}
}
