/*
 * Collapses the group shown in the sticky header if it is still expanded, lowers groupCount no
 * further than 0 and hides the header.
 */
package com.jalrevex.math.activities;

import android.view.View;

/**
 * The sticky title collapses its group.
 */
class StickyHeaderClickListener implements View.OnClickListener {

	private final HistorySearchActivity activity;

	StickyHeaderClickListener(HistorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A stickyGroup below 0 means no group is sticky, and the click does nothing.
		if (activity.stickyGroup >= 0 && activity.listView.isGroupExpanded(activity.stickyGroup)) {
			activity.listView.collapseGroup(activity.stickyGroup);
			activity.groupCount = Math.max(0, activity.groupCount - 1);
			activity.headerLayout.setVisibility(View.GONE);
		}
	}
}
