package com.jalrevex.math.widgets;

/**
 * Receives the text of a pressed keypad key, e.g. "sin", "1/2" or "√".
 */
public interface JalrevexKeyListener {
	void onKey(String key);
}
