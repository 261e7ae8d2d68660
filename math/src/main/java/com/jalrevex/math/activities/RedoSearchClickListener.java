/*
 * Starts InputActivity and finishes the error screen, so going back from the input does not return
 * to the error.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.view.View;

/**
 * Back to the input screen to search again.
 */
class RedoSearchClickListener implements View.OnClickListener {

	private final ErrorActivity activity;

	RedoSearchClickListener(ErrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, InputActivity.class));
		activity.finish();
	}
}
