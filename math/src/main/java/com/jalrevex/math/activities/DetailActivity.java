/*
 * Hosts a DetailFragment in the result container, set up from intent extras: subject id (default
 * 20), entry id and order (default 1), with an empty order text.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalrevex.math.R;
import com.jalrevex.math.fragments.DetailFragment;

public class DetailActivity extends SwipableActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
    	super.setupGestures();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		DetailFragment fragment = new DetailFragment();

		Intent intent = getIntent();
		String orderText = "";
		// The fragment gets its data before the transaction commits and attaches it.
		fragment.setDetailInfo(intent.getIntExtra("subjectId", 20), intent.getStringExtra("id"), orderText, intent.getIntExtra("order", 1));
		fragmentTransaction.add(R.id.fragment_result, fragment);
		fragmentTransaction.commit();
	}

}
