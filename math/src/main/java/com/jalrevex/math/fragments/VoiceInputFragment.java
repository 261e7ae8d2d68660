/*
 * Shows the voice input screen and starts listening for speech as soon as its view is created. The
 * speech icon is attached to the host and the tip text and gets a listener for finished speech,
 * and taps on the root view go to a separate listener.
 */
package com.jalrevex.math.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.widgets.SpeechVolumeImageView;

public class VoiceInputFragment extends BaseInputFragment {
	
	SpeechVolumeImageView speechIcon;
	private View rootContainer;

	@Override
	public String getBackBtnTxt() {
		return "";
	}

	public void bindListeners(final EditText speechEditText) {
		rootContainer.setOnClickListener(new RootClickListener(this));
		speechIcon.setOnSpeechFinishListener(new SpeechSearchListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_input_voice, container, false);
		rootContainer = v.findViewById(R.id.root_container);
		speechIcon = (SpeechVolumeImageView) v.findViewById(R.id.speech_icon);
		speechIcon.attach(host, (TextView) v.findViewById(R.id.speech_tip));
		speechIcon.notifyResult();
		bindListeners(null);
		// Listeners are bound before listening starts, so the finish listener is in place for the
		// first result.
		speechIcon.startListening();
		return v;
	}
}
