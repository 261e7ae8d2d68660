/*
 * Stand-in for the XG push SDK, which cannot be had here. Registering and unregistering always
 * succeed; the answer reaches the app the way the push service's would, as a broadcast to the
 * app's push receiver with ACTION_RESULT. A pushed message comes as a broadcast with ACTION_MESSAGE
 * (extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_URL).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {

	public static final String ACTION_RESULT = "com.tencent.android.tpush.action.RESULT";
	public static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.MESSAGE";
	/** ACTION_RESULT extras: the operation (OPERATION_REGISTER or OPERATION_UNREGISTER) and the error code (0 = success). */
	public static final String EXTRA_OPERATION = "operation";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_URL = "url";
	public static final int OPERATION_REGISTER = 1;
	public static final int OPERATION_UNREGISTER = 2;

	public static void registerPush(Context context) {
		answer(context, OPERATION_REGISTER);
	}

	public static void unregisterPush(Context context) {
		answer(context, OPERATION_UNREGISTER);
	}

	private static void answer(Context context, int operation) {
		Intent intent = new Intent(ACTION_RESULT);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_OPERATION, operation);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		context.sendBroadcast(intent);
	}
}
