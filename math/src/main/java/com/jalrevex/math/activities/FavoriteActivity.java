/*
 * Sets up the favorites screen: onCreate sets the layout, turns on the base activity's swipe
 * gestures, and places a new FavoriteFragment in the fragment_result container.
 */
package com.jalrevex.math.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalrevex.math.R;
import com.jalrevex.math.fragments.FavoriteFragment;

public class FavoriteActivity extends SwipableActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the transaction below places the fragment into its
		// fragment_result container.
		setContentView(R.layout.activity_favorite);
		super.setupGestures();
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// A fresh fragment is made even when savedInstanceState is non-null, so any restored
		// FavoriteFragment is replaced rather than reused.
		FavoriteFragment fragment = new FavoriteFragment();
		// replace leaves only this FavoriteFragment in fragment_result, and the transaction is
		// committed at once inside onCreate.
		fragmentTransaction.replace(R.id.fragment_result, fragment);
		fragmentTransaction.commit();
	}
}
