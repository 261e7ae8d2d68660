/*
 * Handles the message that carries a captured picture's file path by starting ImageCropActivity on
 * that file.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * A picture taken (message 1, the file's path) opens the cropper with it.
 */
class CaptureHandler extends Handler {

	private final JYCaptureActivity activity;

	CaptureHandler(JYCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes, and a message with no path, are ignored.
		if (msg.what == 1 && msg.obj != null) {
			Intent intent = new Intent(activity, ImageCropActivity.class);
			intent.setData(Uri.fromFile(new File((String) msg.obj)));
			// Started for a result under request code 3.
			activity.startActivityForResult(intent, 3);
		}
	}
}
