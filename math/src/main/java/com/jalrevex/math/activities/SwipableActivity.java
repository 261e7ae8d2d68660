/*
 * Gives activities swipe handling, slide animations and a clickable header. Touches go first to a
 * GestureDetector built by setupGestures; events it consumes stop there, and all others go through
 * normal dispatch. Forward navigation slides in from the right, and exits by back press, right
 * swipe or closeOnSwipe finish with the reverse slide. The swipe hooks log analytics events and
 * can be overridden by subclasses.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.umeng.analytics.MobclickAgent;

public class SwipableActivity extends JalreVexBaseActivity {

	/**
	 * Stays null until setupGestures runs, so a subclass that never calls it gets no gesture
	 * handling and onTouchEvent returns false.
	 */
	private GestureDetector gestureDetector;

	protected TextView headerText;

	private void initGestureDetector() {
		SwipeGestureListener simpleOnGestureListener = new SwipeGestureListener(this);
		gestureDetector = new GestureDetector(this, simpleOnGestureListener);
	}

	protected void finishWithSlideOut() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	protected void closeOnSwipe() {
		finishWithSlideOut();
	}

	protected void onSwipeLeft() {
		MobclickAgent.onEvent(this, "swipable", "向左滑动");
	}

	/**
	 * The detector sees each event before child views, so a swipe over any child can be caught;
	 * once the detector consumes an event, children never receive it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void onSwipeRight() {
		// The input screen reports a menu swipe, every other screen a back swipe
		if (this instanceof InputActivity) {
			MobclickAgent.onEvent(this, "swipable", "向右滑动-打开菜单");
		} else {
			MobclickAgent.onEvent(this, "swipable", "向右滑动-返回");
		}
		finishWithSlideOut();
	}

	/**
	 * Works with layouts that have no header_text view, in which case headerText stays null and no
	 * listener is set.
	 */
	protected void initHeader() {
		headerText = (TextView) findViewById(R.id.header_text);
		HeaderTextClickListener listener = new HeaderTextClickListener(this);
		if (headerText != null) {
			headerText.setOnClickListener(listener);
		}
	}

	protected void setupGestures() {
		initGestureDetector();
	}

	protected void onSwipeUp() {
		MobclickAgent.onEvent(this, "swipable", "向上滑动");
	}

	protected void onSwipeDown() {
		MobclickAgent.onEvent(this, "swipable", "向下滑动");
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			return gestureDetector.onTouchEvent(ev);
		}
		return false;
	}

}
