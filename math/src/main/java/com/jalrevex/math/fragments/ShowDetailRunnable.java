package com.jalrevex.math.fragments;

import android.content.Intent;

import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.activities.DetailActivity;
import com.jalrevex.math.activities.SearchActivity;
import com.jalrevex.math.entity.Question;

/**
 * Opens the detail of a result (on the search screen's detail page, else on the detail screen),
 * or of a favourite.
 */
class ShowDetailRunnable implements Runnable {

	private final BaseFragment fragment;
	private final String entryId;
	private int subjectId = 20;
	private final int order;

	/** A result: entryStr is "entryId_subjectId". */
	ShowDetailRunnable(ResultFragment fragment, int entryId, String entryStr, int dataOrder) {
		this.fragment = fragment;
		this.entryId = String.valueOf(entryId);
		this.order = dataOrder;
		String[] parts = entryStr.split("_");
		if (parts.length == 2 && parts[1].matches("\\d+")) {
			subjectId = Integer.parseInt(parts[1]);
		}
	}

	/** A favourite of the subject list {@code index}. */
	ShowDetailRunnable(FavoriteFragment fragment, int index, String questionId) {
		this.fragment = fragment;
		this.entryId = questionId;
		this.order = 1;
		for (Question q : fragment.favoriteLists.get(index)) {
			if (q.entryId.equals(questionId)) {
				subjectId = q.subjectId;
			}
		}
	}

	@Override
	public void run() {
		if (fragment.getActivity() instanceof SearchActivity && fragment instanceof ResultFragment) {
			ExamEntry entry = ((ResultFragment) fragment).shownEntries.get(entryId);
			if (entry != null) {
				((SearchActivity) fragment.getActivity()).showDetail(entry);
				return;
			}
		}
		Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
		intent.putExtra("id", entryId);
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("order", order);
		fragment.startActivity(intent);
	}
}
