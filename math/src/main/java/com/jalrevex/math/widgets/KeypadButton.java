/*
 * Draws its optional image, fitted within the button and centred, before the normal text drawing,
 * so the text lands on top; setImageResId swaps the image and asks for a redraw.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A keypad key: its image drawn centred under its text.
 */
public class KeypadButton extends TextView {

	private Drawable image;

	public KeypadButton(Context context) {
		super(context);
		setClickable(true);
	}

	public void setImageResId(int resId) {
		image = getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			// An image without an intrinsic size fills the view; on a 120 by 80 button, a 48 by 48
			// image sits at left 36, top 16.
			int w = Math.min(getWidth(), image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : getWidth());
			int h = Math.min(getHeight(), image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : getHeight());
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			image.setBounds(left, top, left + w, top + h);
			image.draw(canvas);
		}
		super.onDraw(canvas);
	}
}
