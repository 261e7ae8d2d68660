package com.jalrevex.math.activities;

import android.widget.Toast;

import com.umeng.fb.SyncListener;

import java.util.List;

/**
 * Feedback that the sync sent clears the input and is acknowledged.
 */
class FeedbackSyncListener implements SyncListener {

	private final FeedbackActivity activity;

	FeedbackSyncListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendUserReply(List<String> sentReplies) {
		if (!sentReplies.isEmpty()) {
			activity.feedbackInput.setText("");
			Toast.makeText(activity, "反馈已发送，谢谢！", Toast.LENGTH_SHORT).show();
		}
	}
}
