package com.jalrevex.math.activities;

import android.os.AsyncTask;
import android.view.View;

import com.jalrevex.math.support.HttpUtils;

/**
 * Asks the server for a broadcast newer than the last saved one; a newer one is saved and flagged
 * as a new notice.
 */
class BroadcastCheckTask extends AsyncTask<Void, Void, String> {

	private final MainActivity activity;
	private final long lastBroadcastId;

	BroadcastCheckTask(MainActivity activity, long lastBroadcastId) {
		this.activity = activity;
		this.lastBroadcastId = lastBroadcastId;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpUtils.Response response = HttpUtils.request(HttpUtils.apiUrl("v1/broadcast?sid=" + lastBroadcastId), null, null);
			return response.ok() ? response.body : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		if (json != null && json.trim().length() > 0) {
			activity.saveBroadcastInfo(json);
			if (activity.getBroadcastId() > lastBroadcastId) {
				activity.drawerAdapter.setHasNewNotice(true);
				activity.newMsgIcon.setVisibility(View.VISIBLE);
			}
		}
	}
}
