/*
 * Robolectric tests of the main screen. They cover the switch between the home container and the
 * history list, which depends on stored searches, and clearing history behind a confirm dialog.
 * They also cover the broadcast notice that is flagged only when its id is newer than the saved
 * one, the drawer entries and the floating photo button, push messages raising the new-message
 * icon, and the two-press exit. main() starts a fresh MainActivity, and next() takes the class
 * name of the next activity that activity started.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevex.math.R;
import com.jalrevex.math.Screens;
import com.jalrevex.math.persistence.SearchHistoryStore;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		Screens.server();
	}

	private MainActivity main() throws Exception {
		return Screens.start(new Intent(app, MainActivity.class));
	}

	private static String next(MainActivity main) {
		// Each call takes one started intent from the shadow's queue, so consecutive calls check
		// consecutive launches.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homePageWithoutHistoryAndTheHistoryListWhoseEntrySearchesAgain() throws Exception {
		MainActivity main = main();
		assertEquals(View.VISIBLE, main.homeContainer.getVisibility());
		assertEquals(View.GONE, main.historyContainer.getVisibility());

		SearchHistoryStore.getInstance().addSearch("sin 30°");
		SearchHistoryStore.getInstance().addImageSearch("/a_crop.jpg", "2x+3=7");
		// The searches were added after the screen started, so onResume is called directly to make
		// it read the history again.
		main.onResume();
		assertEquals(View.GONE, main.homeContainer.getVisibility());
		assertEquals(View.VISIBLE, main.historyContainer.getVisibility());

		ListView list = (ListView) main.findViewById(R.id.history_list_view);
		// Row 0 is the image search added last, so the list shows the newest search first.
		list.getAdapter().getView(0, null, list).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals("2x+3=7", search.getStringExtra("search_key"));
		assertEquals(3, search.getIntExtra("search_data_type", 1));
	}

	@Test
	public void clearHistoryAsksFirst() throws Exception {
		SearchHistoryStore.getInstance().addSearch("方程");
		MainActivity main = main();
		main.findViewById(R.id.clean_history).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// Cancel leaves the single entry in place.
		assertEquals(1, SearchHistoryStore.getInstance().getCount());

		main.findViewById(R.id.clean_history).performClick();
		assertEquals("确定", ((android.widget.Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, SearchHistoryStore.getInstance().getCount());
		// With the history empty, the home container comes back.
		assertEquals(View.VISIBLE, main.homeContainer.getVisibility());
	}

	@Test
	public void aNewerBroadcastIsSavedAndFlaggedAndNoNewerOneChangesNothing() throws Exception {
		MainActivity first = main();
		// On the first start the broadcast id 2 is newer than anything saved, so it is stored and
		// flagged. The second start finds id 2 already saved and flags nothing.
		assertEquals(2, first.getBroadcastId());
		assertTrue(first.drawerAdapter.hasNewNotice());
		assertEquals(View.VISIBLE, first.newMsgIcon.getVisibility());

		MainActivity again = main();
		assertEquals(2, again.getBroadcastId());
		assertFalse(again.drawerAdapter.hasNewNotice());
		assertEquals(View.GONE, again.newMsgIcon.getVisibility());
	}

	@Test
	public void drawerItemsPhotoButtonAndPushedMessages() throws Exception {
		// A saved broadcast id of 9 is above 2, so no notice is flagged. The message icon stays
		// hidden until the push below.
		app.getSharedPreferences("com.jalrevex.math", 0).edit().putString("broadcast_info", "{\"id\":9}").commit();
		MainActivity main = main();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Drawer positions 0, 1 and 2 open the report, feedback and settings screens.
		drawer.performItemClick(null, 0, 0);
		assertEquals(MathReportActivity.class.getName(), next(main));
		drawer.performItemClick(null, 1, 1);
		assertEquals(FeedbackActivity.class.getName(), next(main));
		drawer.performItemClick(null, 2, 2);
		assertEquals(SettingsActivity.class.getName(), next(main));
		main.findViewById(R.id.take_photo_float).performClick();
		assertEquals(JYCaptureActivity.class.getName(), next(main));

		assertEquals(View.GONE, main.newMsgIcon.getVisibility());
		// A push broadcast aimed at this package. Settling lets the receiver deliver it, after
		// which the drawer flags a new message and the icon shows.
		app.sendBroadcast(new Intent(XGPushManager.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushManager.EXTRA_TITLE, "数学报").putExtra(XGPushManager.EXTRA_CONTENT, "新一期"));
		Screens.settle();
		assertTrue(main.drawerAdapter.hasNewMessage());
		assertEquals(View.VISIBLE, main.newMsgIcon.getVisibility());
	}

	@Test
	public void backClosesTheDrawerThenExitsOnTheSecondPress() throws Exception {
		MainActivity main = main();
		// The drawer callbacks are called directly to mark the drawer open, so the first back
		// press only closes it.
		main.onDrawerOpened(main.findViewById(R.id.left_drawer));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onDrawerClosed(main.findViewById(R.id.left_drawer));

		// The first back press with the drawer closed only shows the toast; the second one
		// finishes the screen.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
