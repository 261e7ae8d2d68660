/*
 * Hides the soft keyboard whenever the results view is touched, using the fragment's keyword input
 * to get the window token the keyboard is hidden from.
 */
package com.jalrevex.math.fragments;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch on the results hides the soft keyboard.
 */
class ResultTouchListener implements View.OnTouchListener {

	private final ResultFragment fragment;

	ResultTouchListener(ResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragment.keywordInput.getWindowToken(), 0);
		// False leaves the touch unconsumed, so the touched view still scrolls and takes clicks as
		// usual.
		return false;
	}
}
