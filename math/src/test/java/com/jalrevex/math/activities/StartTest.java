/*
 * Drives the start screens through Robolectric: on a first run the splash moves to the guide after
 * a wait, and the guide's end opens home; on later runs the splash opens home. On a tablet the
 * splash shows a dialog whose closing finishes it, and a scheme link forwards to the splash only
 * for the content host. Screens.settle runs background tasks and the main loop, so delayed starts
 * show up as recorded started activities.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrevex.math.R;
import com.jalrevex.math.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Each test needs the local server and the paused background executor that Screens sets up, so
	 * screens that load data behave the same in every test.
	 */
	@Before
	public void server() throws Exception {
		Screens.server();
	}

	/**
	 * Robolectric records each started activity, and this call takes the oldest one, or null when
	 * none is left, so each call consumes one.
	 */
	private Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideWhoseEndOpensHomeAndLaterRunsGoHome() throws Exception {
		SplashActivity splash = Screens.start(new Intent(app, SplashActivity.class));
		// Nothing is started right after launch; the move to the next screen needs time to pass.
		assertNull(next(splash));
		Screens.settle(1500);
		Intent guideIntent = next(splash);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		// The splash finishes itself, so Back from the guide cannot return to it.
		assertTrue(splash.isFinishing());

		GuideActivity guide = Screens.start(guideIntent);
		// Back on the guide's first page ends it; the first_run key written then is what sends the
		// later run straight home.
		guide.onBackPressed();
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(app.getSharedPreferences("com.jalrevex.math", 0).contains("first_run"));

		SplashActivity later = Screens.start(new Intent(app, SplashActivity.class));
		later.findViewById(R.id.spash_img).performClick();
		Screens.settle();
		assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsItsDialogAndFinishesWhenItCloses() throws Exception {
		SplashActivity splash = Screens.start(new Intent(app, SplashActivity.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.cancel();
		Screens.settle();
		assertTrue(splash.isFinishing());
		assertNull(next(splash));
	}

	@Test
	public void schemeLinkOpensTheSplashOnlyForTheContentHost() {
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("jalrevexmath://content/start"))).setup().get();
		assertEquals(SplashActivity.class.getName(), next(scheme).getComponent().getClassName());
		assertTrue(scheme.isFinishing());

		SchemeActivity other = Robolectric.buildActivity(SchemeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("jalrevexmath://other/start"))).setup().get();
		// A link to any other host starts nothing, yet the activity still finishes.
		assertNull(next(other));
		assertTrue(other.isFinishing());
	}
}
