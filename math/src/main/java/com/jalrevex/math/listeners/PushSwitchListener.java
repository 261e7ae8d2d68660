/*
 * Told whether push was switched on or off and whether that succeeded.
 */
package com.jalrevex.math.listeners;

/**
 * 推送开关（注册或注销推送）的结果
 */
public interface PushSwitchListener {
	void onPushSwitchChanged(boolean checked, boolean success);
}
