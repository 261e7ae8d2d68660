/*
 * Opens the input screen from the result fragment, passing its current search text under
 * search_key.
 */
package com.jalrevex.math.fragments;

import android.content.Intent;
import android.view.View;

import com.jalrevex.math.activities.InputActivity;

/**
 * The keyword field opens the input screen with the keyword.
 */
class KeywordClickListener implements View.OnClickListener {

	private final ResultFragment fragment;

	KeywordClickListener(ResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), InputActivity.class);
		// Null search text is sent as an empty string, so the extra is always set.
		intent.putExtra("search_key", fragment.getSearchStr() == null ? "" : fragment.getSearchStr());
		fragment.startActivity(intent);
	}
}
