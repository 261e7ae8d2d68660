package com.jalrevex.math.widgets;

/**
 * The end of a voice input: the heard text, or the error shown.
 */
public interface SpeechFinishListener {
	void onResult(String text);

	void onError(String error);
}
