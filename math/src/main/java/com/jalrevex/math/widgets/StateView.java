package com.jalrevex.math.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A screen's empty state: its text, shown only while there is nothing else to show.
 */
public class StateView extends TextView {

	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmpty(boolean empty) {
		setVisibility(empty ? VISIBLE : GONE);
	}
}
