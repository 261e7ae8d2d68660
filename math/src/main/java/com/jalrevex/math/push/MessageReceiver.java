/*
 * Handles broadcasts from the push library. A message intent becomes a PushMessage stamped with
 * the current time; it is saved in the message store and then passed to each registered push
 * listener. A result intent is reduced to a register-or-unregister flag and a success flag for the
 * switch listeners. Both listener lists are static, so they outlive any single receiver instance,
 * and register adds a given listener only once.
 */
package com.jalrevex.math.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrevex.math.listeners.PushListener;
import com.jalrevex.math.listeners.PushSwitchListener;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives what the push service sends: a pushed message is stored and handed to the registered
 * push listeners; the result of registering or unregistering goes to the push-switch listeners.
 */
public class MessageReceiver extends BroadcastReceiver {

	private static final List<PushListener> pushListeners = new ArrayList<PushListener>();
	private static final List<PushSwitchListener> switchListeners = new ArrayList<PushSwitchListener>();

	public static synchronized void register(PushListener listener) {
		if (!pushListeners.contains(listener)) {
			pushListeners.add(listener);
		}
	}

	public static synchronized void register(PushSwitchListener listener) {
		if (!switchListeners.contains(listener)) {
			switchListeners.add(listener);
		}
	}

	public static synchronized void unregister(PushListener listener) {
		pushListeners.remove(listener);
	}

	public static synchronized void unregister(PushSwitchListener listener) {
		switchListeners.remove(listener);
	}

	public static void removeListener(PushListener listener) {
		unregister(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (XGPushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			PushMessage message = new PushMessage();
			message.title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
			message.content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
			message.url = intent.getStringExtra(XGPushManager.EXTRA_URL);
			message.time = System.currentTimeMillis();
			// The message is stored before the listeners run, so a listener that reads the store
			// already finds it, and the message's id is already filled in.
			MessageStore.getInstance(context).add(message);
			for (PushListener listener : copy(pushListeners)) {
				listener.onPushMessage(message);
			}
		} else if (XGPushManager.ACTION_RESULT.equals(intent.getAction())) {
			// checked is true only for a register operation. success requires error code 0, and a
			// missing code defaults to -1, which counts as failure.
			boolean checked = intent.getIntExtra(XGPushManager.EXTRA_OPERATION, 0) == XGPushManager.OPERATION_REGISTER;
			boolean success = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, -1) == 0;
			for (PushSwitchListener listener : copy(switchListeners)) {
				listener.onPushSwitchChanged(checked, success);
			}
		}
	}

	/**
	 * Snapshots taken under the class lock let listeners register or unregister from inside a
	 * callback without disturbing the loop over them.
	 */
	private static synchronized <T> List<T> copy(List<T> list) {
		return new ArrayList<T>(list);
	}
}
