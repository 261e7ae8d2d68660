/*
 * Supplies a two-page pager: page 0 holds the results fragment, the image-search kind when asked,
 * and page 1 holds the detail fragment. Both are made once in the constructor and the same
 * instances are always returned, so callers can reach them through the getters.
 */
package com.jalrevex.math.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrevex.math.fragments.DetailFragment;
import com.jalrevex.math.fragments.ExtendedResultFragment;
import com.jalrevex.math.fragments.ResultFragment;

/**
 * The search screen's pages: the results, then the detail.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

	private final ResultFragment resultFragment;
	private final DetailFragment detailFragment = new DetailFragment();

	public SearchPagerAdapter(FragmentManager fm, boolean isImageSearch, boolean isSpeech) {
		super(fm);
		resultFragment = isImageSearch ? new ExtendedResultFragment() : new ResultFragment();
		resultFragment.setIsSpeechSearch(isSpeech);
	}

	public ResultFragment getResultFragment() {
		return resultFragment;
	}

	public DetailFragment getDetailFragment() {
		return detailFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gives the detail page.
		return position == 0 ? resultFragment : detailFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
