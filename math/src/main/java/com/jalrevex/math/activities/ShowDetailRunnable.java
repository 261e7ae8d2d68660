/*
 * Opens DetailActivity with the entry id and its 1-based order, plus that result's subject id when
 * the order falls within the loaded results.
 */
package com.jalrevex.math.activities;

import android.content.Intent;

/**
 * Opens the detail of a result of the last search.
 */
class ShowDetailRunnable implements Runnable {

	private final HistoryActivity activity;
	private final String entryId;
	private final int order;

	ShowDetailRunnable(HistoryActivity activity, String entryId, int order) {
		this.activity = activity;
		this.entryId = entryId;
		this.order = order;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("id", entryId);
		intent.putExtra("order", order);
		// Order 1 is results index 0; an order outside 1 to the results' size sends no subjectId
		// extra.
		if (order >= 1 && order <= activity.results.size()) {
			intent.putExtra("subjectId", activity.results.get(order - 1).getSubjectID());
		}
		activity.startActivity(intent);
	}
}
