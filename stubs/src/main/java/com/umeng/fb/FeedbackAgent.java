/*
 * Stand-in for the Umeng feedback SDK, which cannot be had here: it hands out the one
 * conversation, kept in the app's storage.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE));
	}
}
