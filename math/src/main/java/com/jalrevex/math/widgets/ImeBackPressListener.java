/*
 * A callback with one method, onBackPress, taking nothing and returning nothing.
 */
package com.jalrevex.math.widgets;

public interface ImeBackPressListener {
	void onBackPress();
}
