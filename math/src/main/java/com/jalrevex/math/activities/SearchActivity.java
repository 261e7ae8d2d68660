/*
 * Holds a two-page pager: page 0 is the result list and page 1 is one result's detail. onCreate
 * reads the intent extras into the result fragment without searching. onResume searches a keyword
 * cached in the application, or else shows a cached detail. A right swipe or back goes through
 * finishWithSlideOut, which either closes the screen or returns from detail to the result list.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.R;
import com.jalrevex.math.adapters.SearchPagerAdapter;
import com.jalrevex.math.fragments.ResultFragment;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class SearchActivity extends SwipableActivity {

	private ViewPager pager;
	private SearchPagerAdapter pagerAdapter;
	/**
	 * Set by onResume. When true, leaving the detail page finishes the activity instead of
	 * returning to page 0.
	 */
	private boolean hasCachedResult = false;

	private boolean fromHistory = false;
	/**
	 * Read from the "number" extra, default 1, and passed with every detail shown.
	 */
	private int resultNumber = 1;
	
	private String keyword = "";
	
	/**
	 * Does nothing before onCreate has set the pager and adapter. Otherwise it fills the detail
	 * page and scrolls to it.
	 */
	public void showDetail(ExamEntry detail) {
		if(this.pager != null && pagerAdapter != null) {
			pagerAdapter.getDetailFragment().setDetailInfo(resultNumber, detail);
			pager.setCurrentItem(1, true);
		}
	}
	
	/**
	 * With triggerSearch false only the keyword is set, which is how onCreate fills the box
	 * without searching.
	 */
	public void searchKeyword(String keyword, boolean triggerSearch) {
		if(this.pager != null && pagerAdapter != null) {
			ResultFragment page = pagerAdapter.getResultFragment();
			page.setKeyword(keyword);

			if(triggerSearch) {
				// 避免再次执行
				page.onLoad();
			}
		}
	}
	
	/**
	 * On page 0 it finishes, returning any data the result fragment supplies as RESULT_OK. On page
	 * 1 an open share board is closed first. Otherwise, arriving from history or from a cached
	 * detail finishes the screen; any other case goes back to page 0.
	 */
	@Override
	protected void finishWithSlideOut() {
		if(pager.getCurrentItem() == 0) {
			Intent data = pagerAdapter.getResultFragment().getBackIntentData();
			if(data != null) {
				this.setResult(Activity.RESULT_OK, data);
			}
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if(pager.getCurrentItem() == 1) {
			if(pagerAdapter.getDetailFragment().isShareBoardShow()) {
				pagerAdapter.getDetailFragment().setShareBoardShow(false);
			} else if(fromHistory) {
				// 如果是从历史记录中来的
				this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else if(hasCachedResult) {
				this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else {
				pager.setCurrentItem(0, true);
			}
		}
	}
	
	@Override
	public void onSwipeRight() {
		if(pager.getCurrentItem() == 0) {
			MobclickAgent.onEvent(this, "swipable", "结果页右滑返回主页");
		} else if(pager.getCurrentItem() == 1) {
			MobclickAgent.onEvent(this,  "swipable", "详情页右滑返回结果页");
		}
		finishWithSlideOut();
	}
	
	@SuppressLint("ShowToast")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		super.setupGestures();
		
		Intent intent = this.getIntent();
		this.fromHistory = intent.getBooleanExtra("isHistory", false);
		this.resultNumber = intent.getIntExtra("number", 1);
		boolean isImageSearch = intent.getBooleanExtra("ocr_result", false);
		
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("search_key")) {
			keyword = intent.getExtras().get("search_key").toString();
		}
		boolean isSpeech = intent.getBooleanExtra("speech_result", false);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), isImageSearch, isSpeech);
		
		this.pagerAdapter.getResultFragment().setFromHistory(fromHistory);
		this.pagerAdapter.getResultFragment().setSearchDataType(intent.getIntExtra("search_data_type", MathSearcher.DT_PLAIN_TEXT));
		pager.setAdapter(pagerAdapter);
		// A limit of 3 is more than the two pages, so both fragments stay alive while paging.
		pager.setOffscreenPageLimit(3);
		
		this.searchKeyword(keyword, false);
		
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
		
		JalrevexApplication app = (JalrevexApplication) this.getApplication();
		String cacheKeyword = app.getCachedKeyword();
		// Any cached keyword other than the empty string starts a search and skips the
		// cached-detail check.
		if (!"".equals(cacheKeyword)) {
			searchKeyword(cacheKeyword, true);
			return;
		}
		
		ExamEntry detail = app.getCachedDetail();
		if ( detail != null) {
			showDetail(detail);
			this.hasCachedResult = true;
		} else {
			this.hasCachedResult = false;
		}

	}

}
