/*
 * Clicking the result header acts as the Back key of the activity that hosts the result fragment.
 */
package com.jalrevex.math.fragments;

import android.view.View;

/**
 * The header's back text goes back.
 */
class ResultHeaderClickListener implements View.OnClickListener {

	private final ResultFragment fragment;

	ResultHeaderClickListener(ResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}
}
