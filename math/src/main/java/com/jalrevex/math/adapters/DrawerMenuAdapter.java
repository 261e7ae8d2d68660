/*
 * Backs the navigation drawer's list with three fixed text rows. The first row gets a dot and red
 * text while either of two flags is set, and each flag setter redraws the list so the dot follows
 * the flag at once.
 */
package com.jalrevex.math.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevex.math.activities.MainActivity;

/**
 * The drawer's menu: reports (with a dot for new messages), feedback, settings.
 */
public class DrawerMenuAdapter extends BaseAdapter {

	private static final String[] ITEMS = { "数学报", "我的反馈", "设置" };
	private final MainActivity activity;
	private boolean newMessage = false;
	private boolean newNotice = false;

	public DrawerMenuAdapter(MainActivity activity) {
		this.activity = activity;
	}

	public void setHasNewMessage(boolean hasNewMessage) {
		newMessage = hasNewMessage;
		notifyDataSetChanged();
	}

	public boolean hasNewMessage() {
		return newMessage;
	}

	public void setHasNewNotice(boolean hasNewNotice) {
		newNotice = hasNewNotice;
		notifyDataSetChanged();
	}

	public boolean hasNewNotice() {
		return newNotice;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public String getItem(int position) {
		return ITEMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so padding, text and colour are set on every call to clear
		// what the row showed before.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setPadding(32, 32, 32, 32);
		// Only row 0 can show the dot, and either flag is enough: with newMessage false and
		// newNotice true it still reads the first item followed by " ●".
		boolean dot = position == 0 && (newMessage || newNotice);
		view.setText(dot ? ITEMS[position] + " ●" : ITEMS[position]);
		view.setTextColor(dot ? Color.rgb(0xE5, 0x39, 0x35) : Color.DKGRAY);
		return view;
	}
}
