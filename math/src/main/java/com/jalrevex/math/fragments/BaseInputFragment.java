/*
 * Keeps the hosting activity as host, cast to the app's base activity type, for subclasses.
 */
package com.jalrevex.math.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevex.math.activities.JalreVexBaseActivity;

/**
 * Base of the input fragments: the hosting screen is their {@code host}.
 */
public abstract class BaseInputFragment extends BaseFragment {

	protected JalreVexBaseActivity host;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (JalreVexBaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to getActivity() when onAttach never set host; either cast throws if the
		// activity is not a JalreVexBaseActivity.
		if (host == null) {
			host = (JalreVexBaseActivity) getActivity();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
