package com.jalrevex.math.fragments;

import com.jalrevex.math.entity.Question;

/**
 * A favourite removed (from the store, by the caller): the lists are shown without it.
 */
class RemoveFavorRunnable extends AddFavorRunnable {

	RemoveFavorRunnable(FavoriteFragment fragment, Question question) {
		super(fragment, question);
	}
}
