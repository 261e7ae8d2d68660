package com.jalrevex.math.activities;

import android.widget.ExpandableListView;

/**
 * Counts the expanded groups, which the sticky title needs.
 */
class HistoryGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	private final HistorySearchActivity activity;

	HistoryGroupExpandListener(HistorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		activity.groupCount++;
	}
}
