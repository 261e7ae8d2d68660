/* Stand-in for the Umeng share SDK's logger (the SDK cannot be had here): it logs to Android's log. */
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg, Exception e) {
		android.util.Log.e(tag, msg, e);
	}
}
