package com.jalrevex.math.fragments;

import android.os.AsyncTask;

import com.jalrevex.math.entity.Question;
import com.jalrevex.math.persistence.FavoriteStore;

import java.util.ArrayList;

/**
 * Loads the next page of favourites of a subject list (after the last one loaded) and hands
 * their markup to the fragment; an empty page ends the loading.
 */
class LoadFavoritesTask extends AsyncTask<Void, Void, ArrayList<Question>> {

	static final int PAGE_SIZE = 10;
	private final FavoriteFragment fragment;
	private final int index;
	private final String subject;
	private final Long lastId;

	LoadFavoritesTask(FavoriteFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
		this.subject = fragment.getSubjectCode(index);
		this.lastId = fragment.getLastFavoriteId(index);
	}

	@Override
	protected ArrayList<Question> doInBackground(Void... params) {
		return new ArrayList<Question>(FavoriteStore.getInstance(fragment.getActivity()).getPage(subject, lastId, PAGE_SIZE));
	}

	@Override
	protected void onPostExecute(ArrayList<Question> favorites) {
		if (fragment.currentIndex == index && fragment.getView() != null) {
			fragment.setHtmlData(fragment.renderItems(index, favorites));
		}
	}

	void cancelTask() {
		cancel(true);
	}
}
