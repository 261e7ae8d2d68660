/*
 * Stand-in for the iFlytek speech recognizer, which cannot be had here. There is no microphone,
 * so it "hears" the text set in the system property iflytek.speech.input: a session started with
 * startListening reports, on the main thread, the beginning of speech, a volume, the end of speech
 * and that text as the last result. With no input set it reports error ERROR_NO_SPEECH.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	public static final String INPUT_PROPERTY = "iflytek.speech.input";
	public static final int ERROR_NO_SPEECH = 10118;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private Runnable session;
	private boolean listening = false;
	private boolean destroyed = false;

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(() -> listener.onInit(0));
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}


	public boolean isListening() {
		return listening;
	}

	public void startListening(final RecognizerListener listener) {
		if (destroyed || listening) {
			return;
		}
		listening = true;
		final String heard = System.getProperty(INPUT_PROPERTY);
		session = () -> {
			session = null;
			if (heard == null || heard.trim().isEmpty()) {
				listening = false;
				listener.onError(ERROR_NO_SPEECH, "您好像没有说话哦");
				return;
			}
			listener.onBeginOfSpeech();
			listener.onVolumeChanged(Math.min(30, heard.length() * 3));
			listening = false;
			listener.onEndOfSpeech();
			listener.onResult(heard, true);
		};
		handler.post(session);
	}

	/** Stops hearing; what was heard is still reported. */
	public void stopListening() {
		listening = false;
	}

	/** Ends the session; nothing more is reported. */
	public void cancel() {
		if (session != null) {
			handler.removeCallbacks(session);
			session = null;
		}
		listening = false;
	}

	public void destroy() {
		cancel();
		destroyed = true;
	}
}
