/*
 * Lists up to 100 past searches from the shared history store and reruns one when its row is
 * tapped. refresh() reloads the whole list and redraws, and the constructor runs it once so the
 * list is filled before it is first shown.
 */
package com.jalrevex.math.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevex.math.activities.MainActivity;
import com.jalrevex.math.activities.ResultActivity;
import com.jalrevex.math.persistence.SearchHistoryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's search history, newest first; a tap searches the entry again.
 */
public class HistoryAdapter extends BaseAdapter {

	private static final int MAX_ENTRIES = 100;
	private final MainActivity activity;
	private List<SearchHistoryStore.Entry> entries = new ArrayList<SearchHistoryStore.Entry>();

	public HistoryAdapter(MainActivity activity) {
		this.activity = activity;
		refresh();
	}

	public void refresh() {
		SearchHistoryStore store = SearchHistoryStore.getInstance();
		// The range 0 to Long.MAX_VALUE spans every time, read from offset 0; with no store
		// instance the list is simply empty.
		entries = store == null ? new ArrayList<SearchHistoryStore.Entry>()
				: store.getEntries(0, Long.MAX_VALUE, 0, MAX_ENTRIES);
		notifyDataSetChanged();
	}

	/** The listener hears each change of the history, and once now for the history as it is. */
	public void setChangeListener(SearchHistoryStore.ChangeListener listener) {
		// The listener is registered first and then called once directly, so the caller can fill
		// its view now without waiting for a change.
		SearchHistoryStore.getInstance().addChangeListener(listener);
		listener.onSearchHistoryChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public SearchHistoryStore.Entry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return entries.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		final SearchHistoryStore.Entry entry = getItem(position);
		view.setPadding(24, 24, 24, 24);
		view.setText(entry.isImageSearch() ? "[拍照] " + entry.content : entry.key);
		// The listener is replaced on each bind, so a recycled row searches its current entry,
		// captured as final, and not an earlier one.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(ResultActivity.searchIntent(activity, entry));
			}
		});
		return view;
	}
}
