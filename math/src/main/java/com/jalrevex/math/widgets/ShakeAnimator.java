/*
 * Moves each vertex of the view's shape in a straight line from where it stood on the first run
 * toward its target. It updates the handle rects and redraws on each frame, reposting every 16 ms
 * until t reaches 1.
 */
package com.jalrevex.math.widgets;

import android.graphics.PointF;
import android.os.SystemClock;

/**
 * Moves the shape's vertices to their targets over the view's animation time, or at once.
 */
class ShakeAnimator implements Runnable {

	private final ImageAffineTransformView view;
	private PointF[] targets;
	private PointF[] starts;
	private boolean immediate;
	private long startTime;

	ShakeAnimator(ImageAffineTransformView view) {
		this.view = view;
	}

	void setTargetVertexes(PointF[] targets, boolean immediate) {
		this.targets = targets;
		this.immediate = immediate;
	}

	@Override
	public void run() {
		if (view.shape == null || targets == null) {
			return;
		}
		if (starts == null) {
			starts = new PointF[targets.length];
			for (int i = 0; i < targets.length; i++) {
				// The targets array is indexed against the shape's vertices, so it cannot hold
				// more entries than the shape has.
				starts[i] = new PointF(view.shape.getVertex(i).x, view.shape.getVertex(i).y);
			}
			startTime = SystemClock.uptimeMillis();
		}
		float t = immediate ? 1f
				: Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ImageAffineTransformView.animationDuration);
		for (int i = 0; i < targets.length; i++) {
			view.shape.getVertex(i).set(starts[i].x + (targets[i].x - starts[i].x) * t,
					starts[i].y + (targets[i].y - starts[i].y) * t);
		}
		view.updateHandleRects();
		view.invalidate();
		if (t < 1f) {
			view.postDelayed(this, 16);
		}
	}
}
