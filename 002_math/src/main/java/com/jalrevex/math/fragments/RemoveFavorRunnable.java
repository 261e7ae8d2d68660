package com.jalrevex.math.fragments;

import com.jalrevex.math.entity.Question;

/**
 * A favourite removed (from the store, by the caller): the current list is shown without it.
 */
class RemoveFavorRunnable implements Runnable {

	private final FavoriteFragment fragment;

	RemoveFavorRunnable(FavoriteFragment fragment, Question question) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		AddFavorRunnable.showAgain(fragment);
	}
}
