/*
 * Robolectric tests drive three screens against the test server: the award form, the in-app
 * browser and the image viewer. award starts the form with an optional level. fill types the three
 * fields, clicks confirm, and settles the main loop and background work, so later asserts can read
 * the latest toast and the server's recorded submissions. Each test starts its screens through
 * Screens.start, so they are already created, started and resumed.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.Screens;
import com.jalrevex.stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormBrowserViewerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private AwardActivity award(int level) throws Exception {
		Intent intent = new Intent(app, AwardActivity.class);
		// A negative level leaves the extra out, so the form starts with no level at all.
		if (level >= 0) {
			intent.putExtra("award_level", level);
		}
		return Screens.start(intent);
	}

	private static void fill(AwardActivity form, String name, String address, String phone) {
		((EditText) form.findViewById(R.id.input_name)).setText(name);
		((EditText) form.findViewById(R.id.input_address)).setText(address);
		((EditText) form.findViewById(R.id.input_phone)).setText(phone);
		form.findViewById(R.id.btn_sure).performClick();
		Screens.settle();
	}

	@Test
	public void awardFormChecksItsFieldsAndSubmits() throws Exception {
		StandInServer server = Screens.server();
		AwardActivity none = award(-1);
		// With no level, the form closes itself and starts the main screen.
		assertTrue(none.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		AwardActivity prize = award(1);
		// Level 1 shows the phone field, and an empty phone only brings a toast asking for one.
		assertEquals(View.VISIBLE, prize.findViewById(R.id.input_phone).getVisibility());
		fill(prize, "张三", "北京路1号", "");
		assertEquals("为了确保奖品顺利发放，请输入手机号码", ShadowToast.getTextOfLatestToast());
		fill(prize, "张三", "北京路1号", "13800000000");
		assertTrue(prize.isFinishing());
		// The newest entry the server recorded carries the level and phone that were sent.
		Map<String, String> sent = server.getAwards().get(server.getAwards().size() - 1);
		assertEquals("1", sent.get("level"));
		assertEquals("13800000000", sent.get("phone"));

		AwardActivity account = award(3);
		// Level 3 hides the phone field; its second field is required, with its own toast, and is
		// sent as the address.
		assertEquals(View.GONE, account.findViewById(R.id.input_phone).getVisibility());
		fill(account, "李四", "", "");
		assertEquals("为了确保奖品顺利发放，请输入启航帐号", ShadowToast.getTextOfLatestToast());
		fill(account, "李四", "10086", "");
		assertEquals("10086", server.getAwards().get(server.getAwards().size() - 1).get("address"));
	}

	@Test
	public void aRefusedSubmissionLetsTheUserTryAgain() throws Exception {
		Screens.server();
		AwardActivity prize = award(2);
		// A name of only a space ends in a failure toast, while the form stays open and its
		// submitting flag is cleared for a retry.
		fill(prize, " ", "北京路1号", "13800000000");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
		assertFalse(prize.isFinishing());
		assertFalse(prize.submitting);
	}

	@Test
	public void browserAddsTheSchemeWalksBackAndTheBridgeSetsTheHeader() throws Exception {
		BrowserActivity browser = Screens.start(new Intent(app, BrowserActivity.class)
				.putExtra("url", "share.example/a.html").putExtra("back_text", "数学报"));
		WebView web = (WebView) browser.findViewById(R.id.wv_browser);
		assertEquals("http://share.example/a.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("数学报", ((TextView) browser.findViewById(R.id.header_text)).getText().toString());

		// A page title reported by the web view's chrome client goes into the header title.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "活动");
		assertEquals("活动", ((TextView) browser.findViewById(R.id.header_title)).getText().toString());
		browser.setBackText("返回活动");
		browser.showTitle(false);
		Screens.settle();
		assertEquals("返回活动", ((TextView) browser.findViewById(R.id.header_text)).getText().toString());
		assertEquals(View.GONE, browser.findViewById(R.id.header_title).getVisibility());

		// Back steps through the web history while there is any, and closes the browser once there
		// is none.
		shadowOf(web).setCanGoBack(true);
		browser.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		shadowOf(web).setCanGoBack(false);
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	/**
	 * Sends down and up 20 ms apart from a given time, so two calls 100 ms apart read as a double
	 * tap.
	 */
	private static void tap(View view, float x, float y, long at) {
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void viewerShowsTheFileZoomsOnDoubleTapAndClosesWithoutOne() throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TouchImageActivity viewer = Screens.start(new Intent(app, TouchImageActivity.class).putExtra("url", file.getPath()));
		// The file, 1600 wide, is shown 800 wide.
		assertEquals(800, viewer.imageView.displayedBitmap.getBitmap().getWidth());
		View root = viewer.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		tap(root, 100, 100, now);
		tap(root, 100, 100, now + 100);
		Screens.settle();
		// The double tap zooms the image to twice its fitted size.
		assertEquals(2f, viewer.imageView.getScale(), 0.01);

		// A path with no file, or no url at all, closes the viewer.
		assertTrue(Screens.<TouchImageActivity>start(new Intent(app, TouchImageActivity.class).putExtra("url", "/no/such.png")).isFinishing());
		assertTrue(Screens.<TouchImageActivity>start(new Intent(app, TouchImageActivity.class)).isFinishing());
	}
}
