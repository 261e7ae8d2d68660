/*
 * Robolectric tests of the text search path. Typed or keypad input in InputActivity leads to
 * ResultActivity, whose ResultFragment feeds a WebView page by page, and from there to
 * DetailActivity. Offline searches, failed searches and ErrorActivity codes are covered too, along
 * with the favourite toggle and SearchActivity's pager. The results page pulls its data: a test
 * fires the WebView's page-finished callback, reads the HTML from getNextData, and calls loadNext
 * for each further page. After each page the keyword and page number are saved as keyword_page
 * under the search_keyowrd preference.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevex.math.R;
import com.jalrevex.math.Screens;
import com.jalrevex.math.fragments.ResultFragment;
import com.jalrevex.math.persistence.SearchHistoryStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		Screens.server();
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how these tests make the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * A null extra starts the input screen with an empty box.
	 */
	private InputActivity input(String extra) throws Exception {
		Intent intent = new Intent(app, InputActivity.class);
		if (extra != null) {
			intent.putExtra("search_key", extra);
		}
		return Screens.start(intent);
	}

	/** The results page as it loads: the page's load ends, then the search's answer arrives. */
	private static ResultFragment results(ResultActivity activity) {
		ResultFragment fragment = (ResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_result);
		WebView web = (WebView) fragment.getView().findViewById(R.id.search_result);
		// Robolectric's WebView never finishes a load on its own, so the callback is fired by
		// hand. Settling then lets the search answer arrive.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
		Screens.settle();
		return fragment;
	}

	private static WebView web(ResultFragment fragment) {
		return (WebView) fragment.getView().findViewById(R.id.search_result);
	}

	@Test
	public void typedAndKeypadSearchesReachTheResultsAndTheHistory() throws Exception {
		MainActivity main = Screens.start(new Intent(app, MainActivity.class));
		((EditText) main.findViewById(R.id.search)).setText("sin 30");
		// Tapping the main screen's search box opens InputActivity with the text already typed.
		Screens.tap(main, main.findViewById(R.id.search));
		InputActivity typed = Screens.start(shadowOf(main).getNextStartedActivity());
		assertEquals("sin 30", typed.searchInput.getText().toString());
		Screens.tap(typed, typed.findViewById(R.id.btn_search));
		Intent result = shadowOf(typed).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("sin 30", result.getStringExtra("search_key"));
		// The search is written to history under its key as it starts.
		assertEquals("sin 30", SearchHistoryStore.getInstance().getEntries(0, Long.MAX_VALUE, 0, 1).get(0).key);

		InputActivity keypad = input(null);
		LinearLayout rows = (LinearLayout) keypad.findViewById(R.id.button_container);
		((LinearLayout) rows.getChildAt(3)).getChildAt(0).performClick(); // sin
		((LinearLayout) rows.getChildAt(1)).getChildAt(7).performClick(); // 1/2
		// Row 10 is the last keypad row. Each of its keys appends its own symbol in order, which
		// gives the tail of the expected string.
		LinearLayout last = (LinearLayout) rows.getChildAt(10);
		for (int i = 0; i < last.getChildCount(); i++) {
			Screens.tap(keypad, last.getChildAt(i));
		}
		assertEquals("sin1/2\u2510\u2203\u2200\u00d8\u03be\u2287\u2285\u2460\u2461\u2462", keypad.searchInput.getText().toString());
		Screens.tap(keypad, keypad.findViewById(R.id.btn_search));
		assertEquals(keypad.searchInput.getText().toString(), shadowOf(keypad).getNextStartedActivity().getStringExtra("search_key"));
	}

	@Test
	public void blankOfflineCapAndPrefill() throws Exception {
		// Text made only of spaces stays in the box, but searching starts nothing.
		InputActivity blank = input("   ");
		assertEquals("   ", blank.searchInput.getText().toString());
		blank.findViewById(R.id.btn_search).performClick();
		assertNull(shadowOf(blank).getNextStartedActivity());

		// 49 characters leave room for exactly one. The first sin press adds a single letter to
		// reach 50, and the second adds nothing.
		InputActivity capped = input("x".repeat(49));
		LinearLayout rows = (LinearLayout) capped.findViewById(R.id.button_container);
		((LinearLayout) rows.getChildAt(3)).getChildAt(0).performClick(); // sin, one letter fits
		((LinearLayout) rows.getChildAt(3)).getChildAt(0).performClick();
		assertEquals(50, capped.searchInput.getText().length());

		// With no network, the search goes to the error screen with the no_network code.
		offline();
		InputActivity off = input("sin");
		off.findViewById(R.id.btn_search).performClick();
		Intent error = shadowOf(off).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("no_network", error.getStringExtra("error_code"));
	}

	@Test
	public void resultsAreDeliveredToThePageWithOptionLettersAndPageOnward() throws Exception {
		ResultActivity activity = Screens.start(new Intent(app, ResultActivity.class).putExtra("search_key", "三角函数"));
		ResultFragment fragment = results(activity);
		String html = fragment.getNextData();
		assertTrue(html.contains("sin 30° 的值是"));
		assertTrue(html.contains("<span class=\"option-code\">A</span>"));
		assertFalse(html.contains("tan 45°")); // VIP
		assertEquals("javascript:callback(false)", shadowOf(web(fragment)).getLastLoadedUrl());
		// After the first page the preference reads keyword "_1".
		assertEquals("三角函数_1", app.getSharedPreferences("com.jalrevex.math", 0).getString("search_keyowrd", ""));

		activity.findViewById(R.id.btn_option).performClick();
		assertEquals("javascript:showCategory(1)", shadowOf(web(fragment)).getLastLoadedUrl());

		fragment.loadNext();
		Screens.settle();
		// This keyword has a single page, so asking for more only shows the toast.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// The detail intent gets id "1008" and subject 20, matching the two parts of "1008_20".
		fragment.showDetail(1008, "1008_20", 1);
		Screens.settle();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1008", detail.getStringExtra("id"));
		assertEquals(20, detail.getIntExtra("subjectId", 0));

		// Tapping the keyword field reopens the input screen with the current keyword.
		activity.findViewById(R.id.et_keyword).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(InputActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("三角函数", edit.getStringExtra("search_key"));
	}

	@Test
	public void theNextPagesContinueTheNumberingEachResultOnceAndANewKeywordStartsAfresh() throws Exception {
		ResultActivity activity = Screens.start(new Intent(app, ResultActivity.class).putExtra("search_key", "的"));
		ResultFragment fragment = results(activity);
		// The first page numbers its results up to 10. The second page starts at 11 and does not
		// repeat 10, and the preference moves to page 2.
		assertTrue(fragment.getNextData().contains(">10</span>"));
		List<String> shown = new ArrayList<String>();
		for (int page = 1; !fragment.getNextData().isEmpty(); page++) {
			shown.addAll(Screens.ids(fragment.getNextData()));
			fragment.loadNext();
			Screens.settle();
			if (page == 1) {
				assertTrue(fragment.getNextData().contains(">11</span>"));
				assertFalse(fragment.getNextData().contains(">10</span>"));
				assertEquals("的_2", app.getSharedPreferences("com.jalrevex.math", 0).getString("search_keyowrd", ""));
			}
		}
		assertEquals(Screens.freeIds("的"), shown); // the pages hold VIP entries

		// A new keyword arriving through onNewIntent starts again from the first page, so the
		// shown ids are the first 10 free ids of that search.
		activity.onNewIntent(new Intent(app, ResultActivity.class).putExtra("search_key", "是 的"));
		Screens.settle();
		assertEquals(Screens.freeIds("是 的").subList(0, 10), Screens.ids(fragment.getNextData()));
	}

	@Test
	public void aNewKeywordSearchesAgainAfterARotationAndAFailedSearchShowsTheErrorView() throws Exception {
		ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, new Intent(app, ResultActivity.class).putExtra("search_key", "三角函数")).setup();
		// recreate stands in for a rotation. The result container still holds one child, so the
		// fragment is not added twice.
		ResultActivity activity = controller.recreate().get();
		Screens.settle();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_result)).getChildCount());
		ResultFragment fragment = results(activity);
		Intent again = new Intent(app, ResultActivity.class).putExtra("search_key", "方程组");
		activity.onNewIntent(again);
		Screens.settle();
		assertTrue(fragment.getNextData().contains("x+y=5"));

		// Points the search host at a port where nothing listens, so the search fails. The finally
		// block restores the hosts so later tests are not affected.
		System.setProperty("jalrevex.search.host", "http://127.0.0.1:1");
		try {
			ResultActivity failing = Screens.start(new Intent(app, ResultActivity.class).putExtra("search_key", "方程"));
			ResultFragment failed = results(failing);
			assertEquals(View.VISIBLE, failed.getView().findViewById(R.id.result_error).getVisibility());
			// A failed search shows the error view and leaves no HTML to deliver.
			assertEquals("", failed.getNextData());
		} finally {
			Screens.server().useAsHosts();
		}
	}

	@Test
	public void detailOfAKnownAndAnUnknownIdAndTheFavouriteToggle() throws Exception {
		DetailActivity detail = Screens.start(new Intent(app, DetailActivity.class).putExtra("id", "1008").putExtra("subjectId", 20));
		WebView content = (WebView) detail.findViewById(R.id.detail_content);
		// The detail page is passed to loadDataWithBaseURL, so its HTML is read from the shadow.
		String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("sin 30° 的值是"));
		assertTrue(page.contains("答案"));
		android.widget.CheckBox favorite = (android.widget.CheckBox) detail.findViewById(R.id.btn_favorite);
		// Each click flips the favourite: the first adds 1008 in subject 20, the second removes
		// it.
		favorite.performClick();
		assertTrue(com.jalrevex.math.persistence.FavoriteStore.getInstance(app).isFavorite("1008", 20));
		favorite.performClick();
		assertFalse(com.jalrevex.math.persistence.FavoriteStore.getInstance(app).isFavorite("1008", 20));

		// An unknown id, with no subjectId, shows the error view.
		DetailActivity unknown = Screens.start(new Intent(app, DetailActivity.class).putExtra("id", "9999"));
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.detail_error).getVisibility());
	}

	@Test
	public void searchScreenShowsTheDetailOnItsSecondPageAndBackReturns() throws Exception {
		SearchActivity search = Screens.start(new Intent(app, SearchActivity.class).putExtra("search_key", "三角函数"));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) search.findViewById(R.id.pager);
		ResultFragment fragment = (ResultFragment) search.getSupportFragmentManager().getFragments().get(0);
		// onLoad(false) is called directly to start the search in the pager's first fragment.
		fragment.onLoad(false);
		Screens.settle();
		fragment.showDetail(1008, "1008_20", 1);
		Screens.settle();
		// The detail opens on pager page 1. Back returns to page 0 instead of finishing the
		// screen.
		assertEquals(1, pager.getCurrentItem());
		search.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(search.isFinishing());
	}

	@Test
	public void errorScreenForEachCode() throws Exception {
		ErrorActivity none = Screens.start(new Intent(app, ErrorActivity.class).putExtra("error_code", "no_network"));
		// The no_network code hides the retry button and shows the no-signal image.
		assertEquals(View.GONE, none.findViewById(R.id.redo_search_btn).getVisibility());
		assertEquals(R.drawable.error_nosignal, shadowOf(((ImageView) none.findViewById(R.id.error_img)).getDrawable()).getCreatedFromResId());

		ErrorActivity failed = Screens.start(new Intent(app, ErrorActivity.class).putExtra("error_code", "network_error"));
		assertEquals(R.drawable.error_signal_error, shadowOf(((ImageView) failed.findViewById(R.id.error_img)).getDrawable()).getCreatedFromResId());
		// With the network_error code, the retry button reopens the input screen.
		failed.findViewById(R.id.redo_search_btn).performClick();
		assertEquals(InputActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
	}
}
