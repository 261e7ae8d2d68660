/*
 * Runs a speech-recognition session for a button and reports its text or error to a finish
 * listener. attach must come first: it stores the activity and hint view and builds the recognizer
 * from the app's shared preferences. startListening, restartListening and finishListening drive
 * the recognizer. Meanwhile, helper runnables and a recognizer listener built with this view
 * update the package-visible fields that notifyResult reads. Here recognitionDone blocks any
 * further report, and cancelled marks a session that is allowed to report.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.jalrevex.math.R;
import com.jalrevex.math.activities.JalreVexBaseActivity;

public class SpeechVolumeImageView extends ImageView {
	
	JalreVexBaseActivity activity;
	private SpeechRecognizer recognizer;
	private SharedPreferences prefs;
	
	/* Speech recognition results. */
	String resultText;
	String errorText;
	TextView hintView;
	
	/* Flags. */
	boolean recognizing = false;
	boolean cancelled = false;
	private boolean recognitionDone = false;
	private SpeechFinishListener finishListener;

	private Handler resetHandler = null;
	private Runnable resetRunnable = new SpeechVolumeResetRunnable(this);

	Handler errorHandler = null;
	Runnable timeoutRunnable = new SpeechVolumeTimeoutRunnable(this);

	private Handler clearHandler = null;
	private Runnable clearErrorRunnable = new SpeechVolumeClearErrorRunnable(this);
	
	public SpeechVolumeImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	final void showTip(final String str){
		if(hintView != null && activity != null){
			activity.runOnUiThread(new SpeechVolumeTipRunnable(this, str));
		}
	}

	/* Stop the current session, if any, and start listening again. */
	final void restartListening(){
		// Stops a live session first, so startListening sees recognizing cleared and opens a new
		// one.
		if(recognizer.isListening()){
			recognizer.stopListening();
		}
		recognizing = false;
		startListening();
	}

	/* Stop listening, deliver the result once and release the recognizer. */
	final void finishListening(){
		recognizer.stopListening();
		recognizing = false;
		// After the first delivery the listener is cleared and the recognizer released, so a
		// result is reported at most once.
		if(finishListener != null){
			resetUi();
			finishListener.onResult(resultText);
			finishListener = null;
			release();
		}
	}

	/* Handle network errors. */
	final void onNetworkError(){
		errorText = "网络不给力，请重新录入";
		// The session is over before notifyResult, so the listener hears of the error.
		recognizing = false;
		cancelled = true;
		notifyResult();
		recognizer.cancel();
		// This is set after notifyResult so that call can still report, while later calls return
		// at once.
		recognitionDone = true;
		return;
	}
	
	private void resetUi(){
		showTip(activity.getResources().getString(R.string.speech_default_tips));
		if(resetHandler != null){
			resetHandler.removeCallbacks(resetRunnable);
		}
		if(clearHandler != null) {
			clearHandler.removeCallbacks(clearErrorRunnable);
		}
	}

	public void startListening(){
		showTip("正在识别...");
		
		// With no network, the session is marked cancelled and an error text is stored, but
		// nothing is shown or reported until notifyResult runs.
		if(!activity.isNetworkConnected()){
			/* Abort here if the network is not connected. */
			cancelled = true;
			errorText = "网络未连接，请检查网络设置";
			return;
		}
		
		recognitionDone = false;
		
		if(resetHandler != null){
			resetHandler.removeCallbacks(resetRunnable);
		}
		if(clearHandler != null){
			clearHandler.removeCallbacks(clearErrorRunnable);
		}
		// The recognizing flag keeps a second call from starting a session that is already
		// running.
		if(!recognizing){
			recognizing = true;
			recognizer.startListening(recognizerListener);
		}
	}
	
	public void attach(JalreVexBaseActivity a, TextView viewToAttach){
		// A null activity or view leaves this view unattached, with no recognizer.
		if(a!=null && viewToAttach!=null){
			activity = a;
			hintView = viewToAttach;
			initRecognizer();
			prepareRecognizer();
		}
	}
	
	public void release(){
		// Cancels any running session before destroying; only attach creates a new recognizer.
		recognizer.cancel();
		recognizer.destroy();
	}
	
	public void notifyResult(){
		// Once recognitionDone is set, nothing more is shown or reported; a non-empty result is
		// checked before an error.
		if(recognitionDone){
			return;
		}
		else if(resultText != null && !"".equals(resultText)){
			if (cancelled && !recognizing) {
				if(finishListener != null){
					resetUi();
					finishListener.onResult(resultText);
				}
			}
		}
		else if(errorText != null && !"".equals(errorText)){
			showTip(errorText);
			if (cancelled && !recognizing) {
				if(finishListener != null){
					finishListener.onError(errorText);
				}
			}
			// The handler is created lazily on the calling thread's looper. clearErrorRunnable is
			// posted to run 3000 ms later and is removed again by resetUi or startListening.
			if(clearHandler == null)
				clearHandler = new Handler();
			clearHandler.postDelayed(clearErrorRunnable, 3000);
			if(resetHandler != null)
				resetHandler.removeCallbacks(resetRunnable);
		}
		else if (!recognizing && cancelled){
			resetUi();
		}
	}
	
	@Override
	public boolean performClick(){
		return super.performClick();
	}
	
	public void setErrorStr(String str){
		errorText = str;
	}
	
	public void setOnSpeechFinishListener(SpeechFinishListener listener){
		finishListener = listener;
	}
	
	/**
	 * Initialize the {@link #recognizer}. 
	 * The language and settings are acquired from {@link #prefs SharedPreferences}.
	 */
	private void initRecognizer(){
		recognizer = SpeechRecognizer.createRecognizer(activity, new SpeechVolumeInitListener(this));
		
		prefs = activity.getSharedPreferences("com.jalrevex.math", Context.MODE_PRIVATE);
		
		/* Initialize setup.
		 * Language, accent, vad_bos, vad_eos and asr_ptt are read from the preferences.
		 */
		String lang = prefs.getString("iat_language_preference", "mandarin");
		// Only the exact value en_us selects English; any other value, including the default
		// mandarin, selects zh_cn and is passed as the accent.
		if(lang.equals("en_us")){
			recognizer.setParameter("language", "en_us");
		}
		else {
			recognizer.setParameter("language", "zh_cn");
			recognizer.setParameter("accent", lang);
		}
		/* VAD timeout settings. */
		recognizer.setParameter("vad_bos", prefs.getString("iat_vadbos_preference", "4000"));
		// The vad_bos and vad_eos values are read as strings and passed to the recognizer
		// unchanged, with 4000 and 1000 as their defaults.
		recognizer.setParameter("vad_eos", prefs.getString("iat_vadeos_preference", "1000"));
		/*
		 * Punctuation marks.
		 */
		recognizer.setParameter("asr_ptt", prefs.getString("iat_punc_preference", "1"));
	}
	
	/**
	 * Hook for preparing the recognizer; currently does nothing.
	 */
	private void prepareRecognizer(){
		return;
	}
	
	private RecognizerListener recognizerListener = new SpeechVolumeRecognizerListener(this);

}
