package com.jalrevex.math.fragments;

import android.content.Intent;

import com.jalrevex.api.math.MathSearcher;

/**
 * The results of an image search: the recognised text is searched as an image search, and going
 * back returns to the home screen (closing the capture screen).
 */
public class ExtendedResultFragment extends ResultFragment {

	public ExtendedResultFragment() {
		searchDataType = MathSearcher.DT_IMAGE;
	}

	@Override
	public String getBackBtnTxt() {
		return "拍照";
	}

	@Override
	public Intent getBackIntentData() {
		return new Intent("home");
	}
}
