package com.jalrevex.math.widgets;

/**
 * When the crop rect has moved back onto the image, the view zooms so that it fits.
 */
class FitAnimationListener {

	private final ImageCropMaskView view;

	FitAnimationListener(ImageCropMaskView view) {
		this.view = view;
	}

	void onAnimationEnd() {
		view.animateToFit();
	}
}
