/*
 * Slides the dots image sideways as the guide pages scroll, so it sits under the current page.
 */
package com.jalrevex.math.activities;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

/**
 * Moves the dots image under the current page.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	private final ImageView dots;

	GuidePageChangeListener(GuideActivity activity, ImageView dots) {
		this.dots = dots;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		float step = dots.getWidth() * 2;
		// The middle page is the zero point and each page is a step of twice the dots' width; with
		// 3 pages and a width of 10, page 0 sits at -20, page 1 at 0, and halfway from page 1 to 2
		// at +10.
		dots.setTranslationX((position + positionOffset - (GuidePagerAdapter.PAGES.length - 1) / 2f) * step);
	}

	@Override
	public void onPageSelected(int position) {
		// A selected page snaps to its resting offset.
		onPageScrolled(position, 0, 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
