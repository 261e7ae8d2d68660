/*
 * Builds a dialog without a title bar from the confirm layout and fills in the title and message.
 * It wires each button to call its side of the listener and then dismiss the dialog. The two
 * setters relabel the buttons that the constructor found.
 */
package com.jalrevex.math.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevex.math.R;

/**
 * A title, a message and OK and Cancel buttons; either button closes the dialog after calling
 * its callback.
 */
public class ConfirmDialog extends Dialog {

	public interface OnButtonClickListener {
		void onOkClick();

		void onCancelClick();
	}

	private final Button okButton;
	private final Button cancelButton;

	public ConfirmDialog(Context context, DialogStyle style, String title, String message,
			final OnButtonClickListener listener) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		okButton = (Button) findViewById(R.id.dialog_ok);
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onOkClick();
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancelClick();
				dismiss();
			}
		});
	}

	public void setOkText(int resId) {
		okButton.setText(resId);
	}

	public void setCancelText(int resId) {
		cancelButton.setText(resId);
	}
}
