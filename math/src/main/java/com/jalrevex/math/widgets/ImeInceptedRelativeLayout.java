/*
 * Catches the Back key before the input method sees it. When the hosting context is an
 * InputActivity, Back calls that activity's onBackPressed; otherwise it calls a registered
 * listener. Either way, the layout handles Back before the input method can consume it.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.jalrevex.math.activities.InputActivity;

public class ImeInceptedRelativeLayout extends RelativeLayout {
	public ImeInceptedRelativeLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	ImeBackPressListener imeBackPressListener;
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			// A press sends a down and an up: both are taken, and the back action runs on the up.
			boolean up = event.getAction() == KeyEvent.ACTION_UP;
			Context ctx = getContext();
			if(ctx instanceof InputActivity) {
				if (up) ((InputActivity)ctx).onBackPressed();
				return true;
			}
			else if(imeBackPressListener != null) {
				if (up) imeBackPressListener.onBackPress();
				return true;
			}
		}
		// Other keys, and Back when neither handler applies, follow normal pre-IME dispatch.
		return super.dispatchKeyEventPreIme(event);
	}
	
	public void setImeBackPressListener(ImeBackPressListener listener) {
		imeBackPressListener = listener;
	}
}
