package com.jalrevex.math.fragments;

import com.jalrevex.math.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite added elsewhere: the lists are shown again with it (and without one removed).
 */
class AddFavorRunnable implements Runnable {

	private final FavoriteFragment fragment;

	AddFavorRunnable(FavoriteFragment fragment, Question question) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		showAgain(fragment);
	}

	/**
	 * Shows the current list again, as it now is; an empty list keeps its empty view. The other
	 * subjects' pages are emptied, so that they load afresh from the store when next shown.
	 */
	static void showAgain(FavoriteFragment fragment) {
		int index = fragment.currentIndex;
		for (int i = 0; i < fragment.loadedFlags.length; i++) {
			if (i != index) {
				fragment.favoriteLists.get(i).clear();
				fragment.loadedFlags[i] = false;
			}
		}
		List<Question> list = fragment.favoriteLists.get(index);
		if (list == null || list.isEmpty() || fragment.getView() == null) {
			return;
		}
		fragment.loadedFlags[index] = false;
		fragment.setHtmlData(fragment.renderItems(index, new ArrayList<Question>(list), false));
		fragment.webViews[index].loadUrl("file:///android_asset/favorite.html");
	}
}
