/*
 * Relays recognizer callbacks to the shared view. Speech start shows a prompt and arms a timeout
 * on the view's handler, and speech end or any error disarms it. Volume drives the image level,
 * and result pieces accumulate until the last one finishes listening. Network-range errors go to
 * onNetworkError; other errors record the description, stop recognizing, mark the session
 * cancelled and notify the result.
 */
package com.jalrevex.math.widgets;

import android.os.Handler;

import com.iflytek.cloud.RecognizerListener;

/**
 * Collects what the recognizer hears; the last result finishes the listening, an error is shown.
 */
class SpeechVolumeRecognizerListener implements RecognizerListener {

	/** Errors of the recognizer's network (its codes 20001 to 20003). */
	private static final int NETWORK_ERROR_FIRST = 20001;
	private static final int NETWORK_ERROR_LAST = 20003;
	private static final long SPEECH_TIMEOUT_MS = 10000;

	private final SpeechVolumeImageView view;

	SpeechVolumeRecognizerListener(SpeechVolumeImageView view) {
		this.view = view;
	}

	private void stopTimeout() {
		if (view.errorHandler != null) {
			view.errorHandler.removeCallbacks(view.timeoutRunnable);
		}
	}

	@Override
	public void onBeginOfSpeech() {
		view.showTip("请说话...");
		if (view.errorHandler == null) {
			view.errorHandler = new Handler();
		}
		view.errorHandler.postDelayed(view.timeoutRunnable, SPEECH_TIMEOUT_MS);
	}

	@Override
	public void onVolumeChanged(int volume) {
		view.setImageLevel(volume);
	}

	@Override
	public void onEndOfSpeech() {
		stopTimeout();
		view.showTip("正在识别...");
	}

	@Override
	public void onResult(String text, boolean isLast) {
		// A null result counts as empty, so the first piece is not prefixed with "null".
		view.resultText = (view.resultText == null ? "" : view.resultText) + text;
		if (isLast) {
			view.finishListening();
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		stopTimeout();
		if (errorCode >= NETWORK_ERROR_FIRST && errorCode <= NETWORK_ERROR_LAST) {
			view.onNetworkError();
		} else {
			view.errorText = description;
			view.recognizing = false;
			view.cancelled = true;
			view.notifyResult();
		}
	}
}
