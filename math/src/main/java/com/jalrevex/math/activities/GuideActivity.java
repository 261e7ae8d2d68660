/*
 * Pages through the intro screens in a ViewPager, one page per swipe, and updates the dot
 * indicator when the page changes. Leaving by any path goes through finish(), which opens
 * MainActivity and stores "first_run" as true in the app preferences. Backing out on the first
 * page closes the guide with a slide transition; on a later page it steps back one page instead.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.jalrevex.math.R;

/**
 * 引导介绍页面
 */
public class GuideActivity extends SwipableActivity {
	
	private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void finishWithSlideOut() {
		if (pager.getCurrentItem() == 0) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			// 查看上一页
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
		}    	
    }

    @Override
	public void onSwipeLeft() {
		// On the last page, e.g. index 3 of 4 pages, a left swipe closes the guide.
		if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
			// 最后一页，finish
			finish();
		}
		if (pager.getCurrentItem() < pagerAdapter.getCount()){
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}
	}
    
    @Override
	public void onSwipeRight() {
		// A right swipe on the first page does nothing; on any later page it steps back one page.
		if (pager.getCurrentItem() > 0) {
			finishWithSlideOut();
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		super.finish();
		// The flag is written after MainActivity is started; commit() writes it synchronously.
		Editor editor = getSharedPreferences("com.jalrevex.math", MODE_PRIVATE).edit();
		editor.putBoolean("first_run", true);
		editor.commit();
	}
	
	
	@SuppressLint("ShowToast")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    	super.setupGestures();
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side alive, so swiping does not recreate their
		// fragments.
		pager.setOffscreenPageLimit(3);

		// 底部原点指示
		final ImageView imageView = (ImageView) findViewById(R.id.guide_dots);
		pager.setOnPageChangeListener(new GuidePageChangeListener(this, imageView));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }


}
