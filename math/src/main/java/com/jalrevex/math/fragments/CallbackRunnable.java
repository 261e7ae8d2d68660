package com.jalrevex.math.fragments;

import android.view.View;

/**
 * The page has shown its favourites: the loading bar goes.
 */
class CallbackRunnable implements Runnable {

	private final FavoriteFragment fragment;

	CallbackRunnable(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadingBar.setVisibility(View.GONE);
		fragment.loadPending = false;
	}
}
