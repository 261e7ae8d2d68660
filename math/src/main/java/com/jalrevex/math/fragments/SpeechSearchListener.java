/*
 * Turns the end of speech recognition into a search. Recognised text opens the results screen,
 * flagged as a speech result, and then finishes the voice screen's host. An error is only reported
 * as an analytics event together with its message.
 */
package com.jalrevex.math.fragments;

import android.content.Intent;

import com.jalrevex.math.activities.ResultActivity;
import com.jalrevex.math.widgets.SpeechFinishListener;
import com.umeng.analytics.MobclickAgent;

/**
 * The heard text is searched; an error stays on the voice screen, whose tip shows it.
 */
class SpeechSearchListener implements SpeechFinishListener {

	private final VoiceInputFragment fragment;

	SpeechSearchListener(VoiceInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String text) {
		Intent intent = new Intent(fragment.host, ResultActivity.class);
		intent.putExtra("search_key", text);
		intent.putExtra("speech_result", true);
		intent.setAction(Intent.ACTION_SEND);
		fragment.host.startActivity(intent);
		// The host is finished only after the results screen has been started, so the results take
		// its place rather than sitting on top of it.
		fragment.host.finish();
	}

	@Override
	public void onError(String error) {
		MobclickAgent.onEvent(fragment.host, "speech_error", error);
	}
}
