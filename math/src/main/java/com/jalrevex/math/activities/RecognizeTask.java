package com.jalrevex.math.activities;

import android.os.AsyncTask;

import com.jalrevex.math.support.HttpUtils;
import com.jalrevex.math.widgets.ImageCropMaskView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Sends the cropped image and the app key to the recognition server; the answer is the text on
 * the image, or the server's message.
 */
class RecognizeTask extends AsyncTask<String, Void, Object[]> {

	private final ImageCropActivity activity;
	private final ImageCropMaskView maskView;

	RecognizeTask(ImageCropActivity activity, ImageCropMaskView maskView) {
		this.activity = activity;
		this.maskView = maskView;
	}

	@Override
	protected Object[] doInBackground(String... params) {
		try {
			byte[] image = Files.readAllBytes(new File(params[0]).toPath());
			HttpUtils.Response response = HttpUtils.request(
					HttpUtils.apiUrl("v1/recognize?key=" + URLEncoder.encode(params[1], "UTF-8")), "image/jpeg", image);
			return new Object[] { response.ok(), response.body.trim() };
		} catch (Exception e) {
			return new Object[] { false, "识别失败，请检查网络后重试" };
		}
	}

	@Override
	protected void onPostExecute(Object[] result) {
		maskView.setProgress(1f);
		activity.onRecognitionResult((Boolean) result[0], (String) result[1]);
	}
}
