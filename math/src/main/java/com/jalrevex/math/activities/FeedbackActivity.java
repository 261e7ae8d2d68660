/*
 * Feedback screen backed by the feedback library's default conversation. The send button's
 * listener is bound to this activity, and syncConversation syncs the conversation and reports back
 * through a FeedbackSyncListener.
 */
package com.jalrevex.math.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrevex.math.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

/**
 * 用户反馈页面
 */
public class FeedbackActivity extends SwipableActivity {
	
	FeedbackAgent feedbackAgent;
	
	// 用户使用友盟进行反馈用到的会话
	Conversation conversation;
	
	EditText feedbackInput;
	private ImageView sendButton;
	
	/**
	 * 同步反馈会话
	 */
	void syncConversation() {
		FeedbackSyncListener listener = new FeedbackSyncListener(this);
		conversation.sync(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
    	super.setupGestures();
    	super.initHeader();
		feedbackAgent = new FeedbackAgent(this);
		// The agent must exist before the conversation is taken from it, and syncConversation
		// depends on this field being set here.
		conversation = feedbackAgent.getDefaultConversation();
		feedbackInput = (EditText) findViewById(R.id.feedback);
		sendButton = (ImageView) findViewById(R.id.feedback_btn);
		sendButton.setOnClickListener(new FeedbackSendClickListener(this));
	}
}
