/*
 * Shows the push messages held by the message store as text rows, bold while unread, and opens a
 * message's link in the in-app browser when it has one. The list is read from the store at
 * construction and again on each notifyDataSetChanged(), while addMessage() only puts a message in
 * front, in memory.
 */
package com.jalrevex.math.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevex.math.activities.BrowserActivity;
import com.jalrevex.math.activities.MathReportActivity;
import com.jalrevex.math.push.MessageStore;
import com.jalrevex.math.push.PushMessage;

import java.util.List;

/**
 * The stored push messages, newest first, unread ones in bold; a message with a link opens it.
 */
public class MathReportAdapter extends BaseAdapter {

	private final MathReportActivity activity;
	private List<PushMessage> messages;

	public MathReportAdapter(MathReportActivity activity) {
		this.activity = activity;
		messages = MessageStore.getInstance(activity).getMessages();
	}

	/** A message pushed while the list is open (already stored by the receiver). */
	public void addMessage(PushMessage message) {
		// Calls the base notify, not the override, so the list is not reread from the store and
		// the message just put at index 0 stays in front.
		messages.add(0, message);
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Any caller's notify rereads the whole list from the store, so changed read flags and new
		// messages there show up.
		messages = MessageStore.getInstance(activity).getMessages();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public PushMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return messages.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		final PushMessage message = getItem(position);
		view.setPadding(24, 24, 24, 24);
		view.setText(message.title + "\n" + message.content + "\n"
				+ DateFormat.format("yyyy-MM-dd kk:mm", message.time));
		view.setTypeface(null, message.read ? Typeface.NORMAL : Typeface.BOLD);
		// Set on every bind, and to null when the url is empty, so a recycled row never keeps the
		// link of an earlier message.
		view.setOnClickListener(TextUtils.isEmpty(message.url) ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BrowserActivity.class);
				intent.putExtra("url", message.url);
				intent.putExtra("back_text", "数学报");
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
