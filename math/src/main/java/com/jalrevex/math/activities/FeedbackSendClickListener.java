/*
 * Trims the typed text; blank text only shows a toast, otherwise the text is added as a user reply
 * and the conversation is synced.
 */
package com.jalrevex.math.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Adds the typed feedback to the conversation and syncs it.
 */
class FeedbackSendClickListener implements View.OnClickListener {

	private final FeedbackActivity activity;

	FeedbackSendClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text = activity.feedbackInput.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.conversation.addUserReply(text);
		// The input is not cleared here: FeedbackSyncListener clears it once the sync reports
		// replies sent.
		activity.syncConversation();
	}
}
