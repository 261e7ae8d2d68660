/*
 * Stand-in for the Umeng analytics SDK, which cannot be had here: it records page starts and
 * events in memory and changes nothing else.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	/** What was recorded, in order: "resume:Page", "pause:Page", "event:id[:label]", "config". */
	static final List<String> RECORDS = new ArrayList<String>();

	private static synchronized void record(String what) {
		RECORDS.add(what);
	}

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		record("event:" + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("event:" + eventId + ":" + label);
	}

	public static void updateOnlineConfig(Context context) {
		record("config");
	}
}
