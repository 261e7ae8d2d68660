/*
 * Toggles a group when its header is tapped and keeps activity.groupCount in step.
 */
package com.jalrevex.math.activities;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A group header expands or collapses its group.
 */
class HistoryGroupClickListener implements ExpandableListView.OnGroupClickListener {

	private final HistorySearchActivity activity;

	HistoryGroupClickListener(HistorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
			// Only collapses are counted here, never below 0; expansions are counted by
			// HistoryGroupExpandListener.
			activity.groupCount = Math.max(0, activity.groupCount - 1);
		} else {
			parent.expandGroup(groupPosition);
		}
		// True stops the list's own toggle from running after this one.
		return true;
	}
}
