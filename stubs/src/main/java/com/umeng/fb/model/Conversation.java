/*
 * Stand-in for the Umeng feedback SDK's conversation (the SDK cannot be had here). The user's
 * replies are kept in the app's storage with a sent flag; sync sends the unsent ones (there is no
 * feedback server here, so sending marks them sent) and reports them to the listener.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private final SharedPreferences store;

	public Conversation(SharedPreferences store) {
		this.store = store;
	}

	private JSONArray replies() {
		try {
			return new JSONArray(store.getString("replies", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public void addUserReply(String text) {
		JSONArray replies = replies();
		try {
			replies.put(new JSONObject().put("text", text).put("sent", false));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		store.edit().putString("replies", replies.toString()).commit();
	}

	public void sync(SyncListener listener) {
		JSONArray replies = replies();
		List<String> sent = new ArrayList<String>();
		try {
			for (int i = 0; i < replies.length(); i++) {
				JSONObject reply = replies.getJSONObject(i);
				if (!reply.getBoolean("sent")) {
					reply.put("sent", true);
					sent.add(reply.getString("text"));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		store.edit().putString("replies", replies.toString()).commit();
		if (listener != null) {
			listener.onSendUserReply(sent);
		}
	}
}
