/*
 * Asks for confirmation in an OK/Cancel dialog; on OK it clears the search history store,
 * refreshes the list adapter and hides the sticky header and the footer, which have nothing to
 * show once the history is empty.
 */
package com.jalrevex.math.activities;

import android.view.View;

import com.jalrevex.math.persistence.SearchHistoryStore;
import com.jalrevex.math.widgets.ConfirmDialog;
import com.jalrevex.math.widgets.DialogStyle;

/**
 * Empties the history once the user confirms.
 */
class ClearHistoryClickListener implements View.OnClickListener {

	private final HistorySearchActivity activity;

	ClearHistoryClickListener(HistorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ConfirmDialog dialog = new ConfirmDialog(activity, DialogStyle.OK_CANCEL, "提示", "确认要删除所有历史记录？",
				new ConfirmDialog.OnButtonClickListener() {
					@Override
					public void onOkClick() {
						SearchHistoryStore.getInstance().clear();
						activity.adapter.refresh();
						activity.headerLayout.setVisibility(View.GONE);
						activity.footerView.setVisibility(View.GONE);
					}

					// Cancel leaves the history and the views as they are.
					@Override
					public void onCancelClick() {
					}
				});
		dialog.show();
	}
}
