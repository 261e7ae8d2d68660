/*
 * Closes the screen through finishWithSlideOut when the header's back text is tapped.
 */
package com.jalrevex.math.activities;

import android.view.View;

/**
 * The header's back text closes the screen.
 */
class HeaderTextClickListener implements View.OnClickListener {

	private final SwipableActivity activity;

	HeaderTextClickListener(SwipableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
