/*
 * Runs SpeechActivity with the heard text given through the system property named by
 * SpeechRecognizer.INPUT_PROPERTY. It checks three outcomes. A heard phrase opens ResultActivity
 * with the phrase as search_key and the speech_result flag set. Silence shows an error tip that
 * returns to the default tip, and a tap then listens again. With no network the network tip is
 * shown and nothing is started.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.jalrevex.math.R;
import com.jalrevex.math.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * System properties belong to the whole JVM, so a phrase left set would be heard by the next
	 * test.
	 */
	@After
	public void silence() {
		System.clearProperty(SpeechRecognizer.INPUT_PROPERTY);
	}

	/**
	 * A null phrase leaves the property unset, which the activity takes as nothing said.
	 */
	private SpeechActivity speak(String heard) throws Exception {
		if (heard != null) {
			System.setProperty(SpeechRecognizer.INPUT_PROPERTY, heard);
		}
		return Screens.start(new Intent(app, SpeechActivity.class));
	}

	private static String tip(SpeechActivity activity) {
		return ((TextView) activity.findViewById(R.id.speech_tip)).getText().toString();
	}

	@Test
	public void theHeardPhraseIsSearched() throws Exception {
		SpeechActivity activity = speak("二次函数");
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("二次函数", results.getStringExtra("search_key"));
		assertTrue(results.getBooleanExtra("speech_result", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nothingHeardShowsTheErrorTipUntilItClearsAndATapListensAgain() throws Exception {
		// Built with no phrase and recreated, so it also checks that recreating leaves one child
		// in the speech container rather than two.
		SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class, new Intent(app, SpeechActivity.class)).setup().recreate().get();
		Screens.settle();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_speech)).getChildCount());
		assertEquals("您好像没有说话哦", tip(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// After 3.1 seconds of main-loop time the error tip has given way to the default tip.
		Screens.settle(3100);
		assertEquals(app.getString(R.string.speech_default_tips), tip(activity));

		// Set before the tap, so the new listening hears this phrase.
		System.setProperty(SpeechRecognizer.INPUT_PROPERTY, "三角函数");
		activity.findViewById(R.id.root_container).performClick();
		Screens.settle();
		assertEquals("三角函数", shadowOf(activity).getNextStartedActivity().getStringExtra("search_key"));
	}

	@Test
	public void offlineShowsTheNetworkTip() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityManager report that the device is offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SpeechActivity activity = speak("二次函数");
		assertEquals("网络未连接，请检查网络设置", tip(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
