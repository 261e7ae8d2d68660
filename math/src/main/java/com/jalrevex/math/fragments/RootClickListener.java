package com.jalrevex.math.fragments;

import android.view.View;

/**
 * A tap on the voice screen listens again, unless it is listening already.
 */
class RootClickListener implements View.OnClickListener {

	private final VoiceInputFragment fragment;

	RootClickListener(VoiceInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.speechIcon.setErrorStr(null);
		fragment.speechIcon.startListening();
	}
}
