/*
 * Sends push broadcasts as XGPushManager delivers them and checks MessageReceiver. A PushListener
 * hears messages only while it is registered. Every message still reaches MessageStore, newest
 * first and unread. A switch result reaches a PushSwitchListener only until the listener is
 * unregistered.
 */
package com.jalrevex.math.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.jalrevex.math.listeners.PushListener;
import com.jalrevex.math.listeners.PushSwitchListener;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The broadcast is limited to this app's package, and the main looper is idled so the receiver
	 * has run before push returns.
	 */
	private void push(String title) {
		Intent intent = new Intent(XGPushManager.ACTION_MESSAGE).setPackage(context.getPackageName());
		intent.putExtra(XGPushManager.EXTRA_TITLE, title).putExtra(XGPushManager.EXTRA_CONTENT, "text");
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushedMessageReachesRegisteredListenersAndTheStore() {
		List<String> heard = new ArrayList<String>();
		PushListener listener = message -> heard.add(message.title);
		MessageReceiver.register(listener);
		push("第一期");
		// Removed before the second push, so heard holds only the first title.
		MessageReceiver.removeListener(listener);
		push("第二期");

		assertEquals(List.of("第一期"), heard);
		MessageStore store = MessageStore.getInstance(context);
		// The second message comes first because the store lists newest first, and both count as
		// unread until markAllRead.
		assertEquals("第二期", store.getMessages().get(0).title);
		assertEquals(2, store.getUnreadCount());
		store.markAllRead();
		assertEquals(0, store.getUnreadCount());
		store.clear();
		assertTrue(store.getMessages().isEmpty());
	}

	@Test
	public void switchResultReachesTheSwitchListener() {
		List<String> results = new ArrayList<String>();
		PushSwitchListener listener = (checked, success) -> results.add(checked + "/" + success);
		MessageReceiver.register(listener);
		// unregisterPush reports "false/true"; the registerPush that follows comes after
		// unregistering, so it adds nothing.
		XGPushManager.unregisterPush(context);
		shadowOf(Looper.getMainLooper()).idle();
		MessageReceiver.unregister(listener);
		XGPushManager.registerPush(context);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("false/true"), results);
	}
}
