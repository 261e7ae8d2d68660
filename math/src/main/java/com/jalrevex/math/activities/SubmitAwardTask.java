/*
 * Posts the form as URL-encoded data with the fields in the order level, name, address, phone, and
 * keeps the activity marked as submitting until the reply arrives. Success shows a toast and
 * returns to the main screen; an error shows a toast with the reason.
 */
package com.jalrevex.math.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalrevex.math.support.HttpUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Submits the award form (level, name, address, phone); null is success, else the server's
 * message.
 */
class SubmitAwardTask extends AsyncTask<String, Void, String> {

	private final AwardActivity activity;

	SubmitAwardTask(AwardActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.submitting = true;
	}

	@Override
	protected String doInBackground(String... params) {
		// params has to hold these four values in this order; fewer values or a null one throws
		// inside the try, and the catch turns that into the network message.
		String[] names = { "level", "name", "address", "phone" };
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i < names.length; i++) {
				// Only the first pair has no "&" before it, so the body reads
				// level=...&name=...&address=...&phone=....
				form.append(i == 0 ? "" : "&").append(names[i]).append('=').append(URLEncoder.encode(params[i], "UTF-8"));
			}
			HttpUtils.Response response = HttpUtils.request(HttpUtils.apiUrl("v1/award"),
					"application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
			// A reply that is not OK hands back its body as the message, so null means the server
			// answered OK.
			return response.ok() ? null : response.body;
		} catch (Exception e) {
			return "网络不给力，请稍后再试";
		}
	}

	@Override
	protected void onPostExecute(String error) {
		// Cleared before either toast so the form can be sent again after an error.
		activity.submitting = false;
		if (error == null) {
			Toast.makeText(activity, "提交成功，我们会尽快发放奖品", Toast.LENGTH_LONG).show();
			activity.returnToMain();
		} else {
			Toast.makeText(activity, "提交失败：" + error, Toast.LENGTH_LONG).show();
		}
	}
}
