/*
 * Callback for each message received from the push service.
 */
package com.jalrevex.math.listeners;

import com.jalrevex.math.push.PushMessage;

/**
 * 收到推送消息
 */
public interface PushListener {
	void onPushMessage(PushMessage message);
}
