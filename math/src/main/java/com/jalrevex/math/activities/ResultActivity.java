package com.jalrevex.math.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.math.R;
import com.jalrevex.math.fragments.ExtendedResultFragment;
import com.jalrevex.math.fragments.ResultFragment;
import com.jalrevex.math.persistence.SearchHistoryStore;

/**
 * Hosts a single result fragment whose class is chosen by the search_data_type extra.
 */
public class ResultActivity extends SwipableActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private ResultFragment resultFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		// 左滑手势
		super.setupGestures();
		
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		
		Intent intent = getIntent();
		int searchDataType = intent.getIntExtra("search_data_type", MathSearcher.DT_PLAIN_TEXT);
		
		// An image search selects the extended fragment. Any other value, including the plain-text
		// default when the extra is missing, gives the plain fragment. After a recreation (a rotation) the
		// fragment manager has restored the fragment: it is kept and not added again.
		if (savedInstanceState != null) {
			resultFragment = (ResultFragment) fragmentManager.findFragmentById(R.id.fragment_result);
		} else if(searchDataType == MathSearcher.DT_IMAGE) {
			resultFragment = new ExtendedResultFragment();
		} else {
			resultFragment = new ResultFragment();
		}
		
		boolean isSpeech = intent.getBooleanExtra("speech_result", false);
		resultFragment.setIsSpeechSearch(isSpeech);
		
		String keyword = intent.getStringExtra("search_key");
		// The keyword is null when the search_key extra is missing.
		resultFragment.setKeyword(keyword);
		
		if (savedInstanceState == null) {
			this.fragmentTransaction.add(R.id.fragment_result, resultFragment);
		}
		this.fragmentTransaction.commit();
		
	}

	/**
	 * The intent that searches a history entry again: its text, and the image type for an image search.
	 */
	public static Intent searchIntent(Context context, SearchHistoryStore.Entry entry) {
		Intent intent = new Intent(context, ResultActivity.class);
		intent.putExtra("search_key", entry.getSearchText());
		if (entry.isImageSearch()) {
			intent.putExtra("search_data_type", MathSearcher.DT_IMAGE);
		}
		intent.setAction(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// On reuse, the existing fragment gets the new keyword and reloads. The data type and
		// speech flag from the first launch are kept.
		this.resultFragment.setKeyword(intent.getStringExtra("search_key"));
		this.resultFragment.onLoad();
		
		super.onNewIntent(intent);
	}
	
	

}
