/*
 * Robolectric tests for the search history list, the page that reloads the last search, and the
 * favourites screen. Each test first puts data in place: rows in SearchHistoryStore or
 * FavoriteStore, or the saved keyword preference. It then starts the screen with Screens.start and
 * drives it with clicks, dialog buttons and WebView page-finished callbacks fired by hand. Finally
 * it checks what the screen shows or what the store still holds. Screens.server runs before every
 * test, and the search texts and ids asserted here depend on what it sets up.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.jalrevex.math.R;
import com.jalrevex.math.Screens;
import com.jalrevex.math.entity.Question;
import com.jalrevex.math.fragments.FavoriteFragment;
import com.jalrevex.math.persistence.FavoriteStore;
import com.jalrevex.math.persistence.SearchHistoryStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndFavoritesTest {

	/**
	 * Robolectric's application context; every preference, store and intent in these tests is
	 * built on it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		// Runs before each test, so every test sees the same search data.
		Screens.server();
	}

	@Test
	public void historyIsGroupedByDayTapSearchesAgainAndClearEmptiesIt() throws Exception {
		SearchHistoryStore store = SearchHistoryStore.getInstance();
		// Twenty-five older searches; 25 is more than one page of 20, so loadMore has something
		// left to add.
		for (int i = 0; i < 25; i++) {
			store.addSearch("旧题" + i);
		}
		// Every row written so far is stamped at 86400000 ms, one day after the epoch. The image
		// search added next keeps the current time, so it lands alone in today's group 0 and the
		// 25 older rows form group 1.
		store.getWritableDatabase().execSQL("UPDATE history SET time = ?", new Object[] { 86400000L });
		store.addImageSearch("/a_crop.jpg", "2x+3=7");
		HistorySearchActivity history = Screens.start(new Intent(app, HistorySearchActivity.class));
		assertEquals(1, history.adapter.getChildrenCount(0));
		// Only 20 of the 25 older rows show until loadMore runs; the next check sees all 25.
		assertEquals(20, history.adapter.getChildrenCount(1));
		assertTrue(history.listView.isGroupExpanded(0));
		history.adapter.loadMore();
		assertEquals(25, history.adapter.getChildrenCount(1));

		// With group 0 expanded, flat position 0 is today's group header and position 1 is its
		// only child.
		history.listView.performItemClick(null, 1, 0); // the first of today's
		Intent again = shadowOf(history).getNextStartedActivity();
		assertEquals("2x+3=7", again.getStringExtra("search_key"));
		// The replayed image search carries type 3. The fallback of 1 makes the check fail if the
		// extra is missing.
		assertEquals(3, again.getIntExtra("search_data_type", 1));

		history.findViewById(R.id.btn_clear).performClick();
		// Clearing goes through a confirm dialog, and the store is emptied only on its OK button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, store.getCount());
		assertEquals(View.VISIBLE, history.findViewById(R.id.empty_state).getVisibility());
	}

	@Test
	public void lastSearchResultsReachThePageAndAnItemOpensItsDetail() throws Exception {
		// The preference holds the keyword and a page number joined by "_". HistoryActivity starts
		// from it to rerun the last search.
		app.getSharedPreferences("com.jalrevex.math", 0).edit().putString("search_keyowrd", "三角函数_1").commit();
		HistoryActivity history = Screens.start(new Intent(app, HistoryActivity.class));
		WebView web = (WebView) history.findViewById(R.id.search_result);
		// Robolectric's WebView loads nothing, so the page-finished callback is fired by hand. The
		// activity answers by loading javascript:callback() so the page can pull getNextData.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/history.html");
		assertTrue(history.getNextData().contains("sin 30° 的值是"));
		assertEquals("javascript:callback()", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, history.findViewById(R.id.tv_empty).getVisibility());

		// The detail intent carries subjectId 20, although showDetail received only the id and 1.
		history.showDetail("1008", 1);
		Screens.settle();
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals("1008", detail.getStringExtra("id"));
		assertEquals(20, detail.getIntExtra("subjectId", 0));

		// A keyword whose results run over several pages.
		app.getSharedPreferences("com.jalrevex.math", 0).edit().putString("search_keyowrd", "的 是 x_1").commit();
		HistoryActivity paged = Screens.start(new Intent(app, HistoryActivity.class));
		List<String> shown = new ArrayList<String>();
		// Gathers the ids of each page, asks for the next one and settles; the loop stops when
		// getNextData comes back empty.
		while (!paged.getNextData().isEmpty()) {
			shown.addAll(Screens.ids(paged.getNextData()));
			paged.loadNextData();
			Screens.settle();
		}
		assertEquals(Screens.freeIds("的 是 x"), shown); // the pages hold VIP entries
	}

	@Test
	public void withoutALastSearchTheEmptyViewShows() throws Exception {
		// No saved keyword exists in this test, so nothing is searched and the empty view shows.
		HistoryActivity history = Screens.start(new Intent(app, HistoryActivity.class));
		assertEquals(View.VISIBLE, history.findViewById(R.id.tv_empty).getVisibility());
	}

	/**
	 * Builds the smallest Question the store accepts. Its content "题目" + id gives each favourite a
	 * text that can be found in the page HTML.
	 */
	private static Question favorite(String id, String subject, int subjectId) {
		Question q = new Question();
		q.entryId = id;
		q.subject = subject;
		q.subjectId = subjectId;
		q.content = "题目" + id;
		return q;
	}

	/**
	 * Index 0 picks the all-subjects WebView and any other index the physics one. The helper then
	 * fires page-finished, settles, and returns the HTML the fragment hands to that page.
	 */
	private static String page(FavoriteFragment fragment, int index) {
		WebView web = fragment.getView().findViewById(index == 0 ? R.id.favorite_webview : R.id.phy_webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/favorite.html");
		Screens.settle();
		return fragment.getHtmlData();
	}

	@Test
	public void favouritesBySubjectPagedRemovedAndEmpty() throws Exception {
		FavoriteStore store = FavoriteStore.getInstance(app);
		// Math favourites with ids 200 to 209 and 2010, plus one physics favourite: 12 in all.
		// With 12, the first page leaves the oldest entry, 200, for the next page.
		for (int i = 0; i < 11; i++) {
			store.add(favorite("20" + i, "math", 20));
		}
		store.add(favorite("3001", "phy", 30));
		FavoriteActivity activity = Screens.start(new Intent(app, FavoriteActivity.class));
		// The fragment is reached through its static mInstance field, not through the fragment
		// manager.
		FavoriteFragment fragment = FavoriteFragment.mInstance;
		String all = page(fragment, 0);
		assertTrue(all.contains("题目3001"));
		assertFalse(all.contains("题目200\"")); // the oldest is on the next page
		fragment.loadNextFavorite();
		Screens.settle();
		assertTrue(fragment.getHtmlData().contains("题目200<"));

		activity.findViewById(R.id.tv_subject_container).performClick();
		// The subject picker is a popup window, and its children are the subject choices in order.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((android.view.ViewGroup) popup.getContentView()).getChildAt(2).performClick(); // 物理
		String phy = page(fragment, 2);
		assertTrue(phy.contains("题目3001"));
		assertFalse(phy.contains("题目201"));

		WebView phyPage = fragment.getView().findViewById(R.id.phy_webview);
		shadowOf(phyPage).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "favor://30/3001"));
		shadowOf(phyPage).getOnLongClickListener().onLongClick(phyPage);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertFalse(store.isFavorite("3001", 30));
		// The only physics favourite is gone, so the physics page shows the empty view.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
		// A limit of 20 is above the 11 math favourites left, so the size check counts all of
		// them.
		List<Question> left = store.getPage("", null, 20);
		assertEquals(11, left.size());

		activity.findViewById(R.id.tv_subject_container).performClick(); // back to the loaded 全部
		((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		Screens.settle();
		all = page(fragment, 0);
		// The reloaded all-subjects page now lists 2010, the newest entry, and no longer lists the
		// removed 3001.
		assertTrue(all.contains("题目2010"));
		assertFalse(all.contains("题目3001"));

		// the view made again, as from the back stack: a subject shown before loads its page anew
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		// executePendingTransactions runs the detach at once, so the view is really destroyed
		// before the attach builds it again.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		Screens.settle();
		activity.findViewById(R.id.tv_subject_container).performClick();
		((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
		WebView phyAgain = fragment.getView().findViewById(R.id.phy_webview);
		// Choosing physics on the rebuilt view loads favorite.html into the new WebView again
		// instead of relying on the old page.
		assertEquals("file:///android_asset/favorite.html", shadowOf(phyAgain).getLastLoadedUrl());
	}
}
