package com.jalrevex.math.widgets;

/**
 * After a zoom, keeps the crop rect on the image.
 */
class ZoomAnimationListener {

	private final ImageCropMaskView view;

	ZoomAnimationListener(ImageCropMaskView view) {
		this.view = view;
	}

	void onAnimationEnd() {
		if (!view.imageRect.contains(view.cropRect)) {
			view.cropRect.intersect(view.imageRect);
			view.updateHandles();
			view.updateMaskRects();
		}
		view.invalidate();
	}
}
