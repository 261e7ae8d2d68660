/*
 * Clicking the header acts as the Back key of the activity that hosts the favourites fragment.
 */
package com.jalrevex.math.fragments;

import android.view.View;

/**
 * The header's back text goes back.
 */
class HeaderClickListener implements View.OnClickListener {

	private final FavoriteFragment fragment;

	HeaderClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}
}
