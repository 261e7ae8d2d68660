/*
 * Supplies one fragment per guide page; each fragment gets its index as the "page" argument and
 * builds a full text view from PAGES and COLORS at that index.
 */
package com.jalrevex.math.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The guide's pages.
 */
class GuidePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Its length sets the page count and is read by GuidePageChangeListener to centre the dots;
	 * COLORS needs at least as many entries.
	 */
	static final String[] PAGES = { "输入题目，马上找到解答", "拍一拍，题目自动识别", "说一说，语音也能搜题" };
	/**
	 * ARGB values with full alpha, one per page.
	 */
	private static final int[] COLORS = { 0xFF3FBB04, 0xFF1E88E5, 0xFFE67E22 };

	/** One page: its text on its colour. */
	public static class GuidePage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The index is read from the arguments, which the framework keeps when it recreates
			// the fragment, rather than from a constructor.
			int page = getArguments().getInt("page");
			TextView view = new TextView(getActivity());
			view.setText(PAGES[page]);
			view.setTextSize(22);
			view.setTextColor(Color.WHITE);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundColor(COLORS[page]);
			return view;
		}
	}

	GuidePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		GuidePage page = new GuidePage();
		Bundle args = new Bundle();
		args.putInt("page", position);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}
}
