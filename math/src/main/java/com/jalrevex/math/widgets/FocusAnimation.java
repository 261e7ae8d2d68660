package com.jalrevex.math.widgets;

/**
 * The focus box shrinks from the view's height to its box size, then shows the focus result's
 * colour.
 */
class FocusAnimation implements Runnable {

	private static final int FRAME_MS = 16;
	private final AutoFocusBox box;

	FocusAnimation(AutoFocusBox box) {
		this.box = box;
	}

	@Override
	public void run() {
		int step = Math.max(4, (box.boxWidth - AutoFocusBox.boxSize) / 4);
		int width = box.boxWidth - step;
		if (width > AutoFocusBox.boxSize) {
			box.setBoxWidth(width);
			box.postDelayed(this, FRAME_MS);
		} else {
			box.setBoxWidth(AutoFocusBox.boxSize);
			box.focusing = false;
			box.paint.setColor(box.currentColor);
			box.invalidate();
		}
	}
}
