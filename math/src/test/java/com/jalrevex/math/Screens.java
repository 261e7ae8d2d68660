package com.jalrevex.math;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.stubs.server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/**
 * Test helpers: the server stand-in, screens started as Android starts them, and the main loop
 * run until the app's background work is done.
 */
public final class Screens {

	private static StandInServer server;
	private static final PausedExecutorService BACKGROUND = new PausedExecutorService();

	/** The server stand-in on a free loopback port, with the hosts pointed at it. */
	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		server.useAsHosts();
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
		return server;
	}

	/** Lets the time pass, running the background tasks and the main loop, then until both are idle. */
	public static void settle(long millis) {
		for (long t = 0; t < millis; t += 10) {
			BACKGROUND.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		for (int i = 0; i < 20 && (BACKGROUND.runAll() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void settle() {
		settle(50);
	}

	/** Starts the activity that an intent names, as Android would: created, started, resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	/** A finger's tap where the view stands on the screen, given to the window as Android gives it. */
	public static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** The ids of the entries in a results page's markup, in its order. */
	public static List<String> ids(String html) {
		List<String> ids = new ArrayList<String>();
		for (Matcher m = Pattern.compile("showDetail\\((\\d+),").matcher(html); m.find();) {
			ids.add(m.group(1));
		}
		return ids;
	}

	/** The ids of all the free entries of the app's subjects that the server holds for a query, in its order. */
	public static List<String> freeIds(String query) throws Exception {
		MathSearcher searcher = MathSearcher.getInstance();
		List<String> ids = new ArrayList<String>();
		for (ExamEntry entry : searcher.getFilteredExamEntries(searcher.search(query, 1, 100, "t", 1), "t", 1)) {
			ids.add(entry.getID());
		}
		return ids;
	}

	/** The activity's visible texts, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

}
