/*
 * On a tap on a history entry, takes the adapter's child at that group and position, builds a
 * search intent for it with ResultActivity.searchIntent and starts it.
 */
package com.jalrevex.math.activities;

import android.view.View;
import android.widget.ExpandableListView;

import com.jalrevex.math.persistence.SearchHistoryStore;

/**
 * A history entry is searched again.
 */
class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {

	private final HistorySearchActivity activity;

	HistoryChildClickListener(HistorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		SearchHistoryStore.Entry entry = (SearchHistoryStore.Entry) activity.adapter.getChild(groupPosition, childPosition);
		activity.startActivity(ResultActivity.searchIntent(activity, entry));
		// True marks the click handled, so the list does nothing more with it.
		return true;
	}
}
