/*
 * Holds the state of one speech-recognition session on an image button and turns it into on-screen
 * tips and callbacks to a finish listener. Helper runnables and a recognizer listener, each built
 * with this view, read and write its package-visible fields. From cancelled, resultText,
 * errorText, recognitionDone and recognizing, notifyResult decides what to show or report.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.jalrevex.math.R;
import com.jalrevex.math.activities.JalreVexBaseActivity;

public class SpeechRecordImageView extends ImageView{
	
	JalreVexBaseActivity activity;
	private SpeechRecognizer recognizer;
	TextView hintView;
	boolean recognizing = false;
	
	/* Speech recognition results. */
	String resultText;
	boolean recognitionDone = false;
	
	private boolean cancelled = false;
	private SpeechFinishListener finishListener;

	private Handler resetHandler = null;
	private Runnable resetRunnable =  new SpeechRecordResetRunnable(this);
	
	String errorText;
	private Handler errorHandler = null;
	private Runnable clearErrorRunnable = new SpeechRecordErrorRunnable(this);
	
	public SpeechRecordImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	final void showTip(final String str){
		// Does nothing until both the activity and the hint view are set; the tip runnable is
		// posted to the UI thread.
		if(hintView != null && activity != null){
			activity.runOnUiThread(new SpeechRecordTipRunnable(this, str));
		}
	}
	
	private RecognizerListener recognizerListener = new SpeechRecordRecognizerListener(this);

	/* Handle network errors. */
	final void onNetworkError(){
		errorText = "网络不给力，请重新录入";
		// This runs before the flags below change, so onError reaches the listener only if the
		// session had already ended with recognitionDone true and recognizing false.
		notifyResult();
		recognizer.cancel();
		cancelled = true;
		recognizing = false;
		recognitionDone = true;
		return;
	}
	
	private void resetUi(){
		this.setImageResource(R.drawable.btn_voiceinput);
		showTip(activity.getResources().getString(R.string.speech_default_tips));
		if(resetHandler != null)
			resetHandler.removeCallbacks(resetRunnable);
		if(errorHandler != null)
			errorHandler.removeCallbacks(clearErrorRunnable);
	}
	
	public void notifyResult(){
		// A cancelled session reports nothing, and a non-empty result takes precedence over an
		// error.
		if(cancelled){
			return;
		}
		else if(resultText != null && !"".equals(resultText)){
			if (recognitionDone && !recognizing){
				if(finishListener != null){
					resetUi();
					finishListener.onResult(resultText);
				}
			}
		}
		else if(errorText != null && !"".equals(errorText)){
			showTip(errorText);
			if (recognitionDone && !recognizing) {
				if(finishListener != null){
					finishListener.onError(errorText);
				}
			}
			// The handler is created lazily on the calling thread's looper, and clearErrorRunnable
			// is posted to run 3000 ms later.
			if(errorHandler == null)
				errorHandler = new Handler();
			errorHandler.postDelayed(clearErrorRunnable, 3000);
			if(resetHandler != null)
				resetHandler.removeCallbacks(resetRunnable);
		}
		else if (!recognizing && recognitionDone){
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
}
