/* Stand-in for the iFlytek speech SDK's recognizer listener (the SDK cannot be had here). */
package com.iflytek.cloud;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onVolumeChanged(int volume);

	void onEndOfSpeech();

	void onResult(String text, boolean isLast);

	void onError(int errorCode, String description);
}
