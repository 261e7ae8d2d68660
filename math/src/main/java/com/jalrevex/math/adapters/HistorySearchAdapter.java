/*
 * Splits the search history into two fixed groups for an expandable list: every entry since local
 * midnight, and older entries fetched 20 at a time. refresh() clears both lists, reloads all of
 * today's entries and the first older page. loadMore() appends the next page at an offset equal to
 * how many older entries are already held, so it belongs after refresh(). Group titles carry live
 * counts.
 */
package com.jalrevex.math.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.activities.HistorySearchActivity;
import com.jalrevex.math.persistence.SearchHistoryStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The search history in two groups: today's searches, and earlier ones, which load page by page.
 */
public class HistorySearchAdapter extends BaseExpandableListAdapter {

	static final int PAGE_SIZE = 20;
	private static final String[] TITLES = { "今天", "更早" };
	private final HistorySearchActivity activity;
	private final ExpandableListView listView;
	private final List<SearchHistoryStore.Entry> today = new ArrayList<SearchHistoryStore.Entry>();
	private final List<SearchHistoryStore.Entry> earlier = new ArrayList<SearchHistoryStore.Entry>();

	public HistorySearchAdapter(HistorySearchActivity activity, ExpandableListView listView) {
		this.activity = activity;
		this.listView = listView;
		refresh();
	}

	/**
	 * Midnight of today in the device's time zone, in epoch milliseconds: the current time with
	 * hour, minute, second and millisecond set to zero.
	 */
	private static long startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Reloads today's searches and the first page of earlier ones. */
	public void refresh() {
		SearchHistoryStore store = SearchHistoryStore.getInstance();
		today.clear();
		earlier.clear();
		// Today's group is not paged: Integer.MAX_VALUE as the limit takes all of it.
		today.addAll(store.getEntries(startOfToday(), Long.MAX_VALUE, 0, Integer.MAX_VALUE));
		earlier.addAll(store.getEntries(0, startOfToday(), 0, PAGE_SIZE));
		notifyDataSetChanged();
		listView.setEmptyView(activity.findViewById(R.id.empty_state));
	}

	/** The next page of earlier searches. */
	public void loadMore() {
		// The offset is the count already loaded: after two pages it is 40, so this asks for
		// entries 40 to 59. An empty page leaves the list as it is and skips the redraw.
		List<SearchHistoryStore.Entry> more = SearchHistoryStore.getInstance().getEntries(0, startOfToday(), earlier.size(), PAGE_SIZE);
		if (!more.isEmpty()) {
			earlier.addAll(more);
			notifyDataSetChanged();
		}
	}

	public CharSequence getGroupTitle(int groupPosition) {
		// For example "今天 (3)" when today's group holds three entries.
		return TITLES[groupPosition] + " (" + getChildrenCount(groupPosition) + ")";
	}

	private List<SearchHistoryStore.Entry> group(int groupPosition) {
		return groupPosition == 0 ? today : earlier;
	}

	@Override
	public boolean isEmpty() {
		// The group count is fixed at two, so emptiness is judged by the entries: the empty view
		// set in refresh() shows only when neither group has one.
		return today.isEmpty() && earlier.isEmpty();
	}

	@Override
	public int getGroupCount() {
		return TITLES.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return group(groupPosition).get(childPosition).id;
	}

	@Override
	public boolean hasStableIds() {
		// Child ids come from the entries' own ids, and group ids are the fixed positions 0 and 1.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setPadding(24, 24, 24, 24);
		view.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		view.setText(getGroupTitle(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		SearchHistoryStore.Entry entry = group(groupPosition).get(childPosition);
		// Children are indented more on the left (48) than the group headers (24).
		view.setPadding(48, 24, 24, 24);
		view.setText(entry.isImageSearch() ? "[拍照] " + entry.content : entry.key);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
