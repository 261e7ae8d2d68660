package com.jalrevex.math.fragments;

/**
 * A loaded page gets the favourites waiting for it.
 */
class MarkLoadedRunnable implements Runnable {

	private final FavoriteFragment fragment;
	private final int index;

	MarkLoadedRunnable(FavoriteFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void run() {
		if (index == fragment.currentIndex) {
			fragment.refreshWebView(index);
		}
	}
}
