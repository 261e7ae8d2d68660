/*
 * Both touch callbacks return false, so the pager neither intercepts its children's touches nor
 * consumes its own, and swiping cannot change pages; the page can still be set from code.
 */
package com.jalrevex.math.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlableViewPager extends ViewPager {
	
	public ControlableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlableViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false ;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
	



}
