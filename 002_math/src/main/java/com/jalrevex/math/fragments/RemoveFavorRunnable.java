package com.jalrevex.math.fragments;

import com.jalrevex.math.entity.Question;
import com.jalrevex.math.persistence.FavoriteStore;

/**
 * Removes the favourite from the store and shows the current list without it.
 */
class RemoveFavorRunnable implements Runnable {

	private final FavoriteFragment fragment;
	private final Question question;

	RemoveFavorRunnable(FavoriteFragment fragment, Question question) {
		this.fragment = fragment;
		this.question = question;
	}

	@Override
	public void run() {
		FavoriteStore.getInstance(fragment.getActivity()).remove(question);
		AddFavorRunnable.showAgain(fragment);
	}
}
