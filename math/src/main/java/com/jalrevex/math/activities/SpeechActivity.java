/*
 * Shows VoiceInputFragment in the fragment_speech container. A fresh start adds it in a committed
 * transaction. After a recreation the restored fragment is used and voiceFragment stays null. A
 * new intent is only passed to the superclass.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalrevex.math.R;
import com.jalrevex.math.fragments.VoiceInputFragment;

public class SpeechActivity extends SwipableActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private VoiceInputFragment voiceFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speech);
		
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		
		// After a recreation (a rotation) the fragment manager has restored the fragment: it is kept.
		if (savedInstanceState == null) {
			voiceFragment = new VoiceInputFragment();
			this.fragmentTransaction.add(R.id.fragment_speech, voiceFragment);
			this.fragmentTransaction.commit();
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
