package com.jalrevex.math.widgets;

import android.view.View;

/**
 * A key click dispatches the key's tag.
 */
class KeypadClickListener implements View.OnClickListener {

	private final MathKeypad keypad;

	KeypadClickListener(MathKeypad keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		keypad.dispatchKey((String) v.getTag());
	}
}
