package com.jalrevex.math.activities;

import android.os.AsyncTask;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.support.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the next page of the last search's results (the keyword that the results screen stored)
 * from the given number of results on, and hands their markup to the screen.
 */
class HistoryLoadTask extends AsyncTask<Void, Void, List<ExamEntry>> {

	static final int PAGE_SIZE = 10;
	private HistoryActivity activity;
	private final int offset;
	private final String deviceId;

	HistoryLoadTask(HistoryActivity activity, int offset) {
		this.activity = activity;
		this.offset = offset;
		this.deviceId = DeviceUtils.getDeviceId(activity);
	}

	/** The stored "keyword_page" value's keyword, or null when there was no search. */
	static String lastKeyword(String stored) {
		if (stored == null || stored.lastIndexOf('_') <= 0) {
			return null;
		}
		return stored.substring(0, stored.lastIndexOf('_'));
	}

	@Override
	protected void onPreExecute() {
		activity.loading = true;
	}

	@Override
	protected List<ExamEntry> doInBackground(Void... params) {
		String keyword = lastKeyword(activity.prefs.getString("search_keyowrd", null));
		if (keyword == null) {
			return Collections.emptyList();
		}
		try {
			// filtered pages are topped up from the next one, so the count shown falls on no page:
			// the results are gathered in the server's order, each once, past those shown
			MathSearcher searcher = MathSearcher.getInstance();
			Map<String, ExamEntry> all = new LinkedHashMap<String, ExamEntry>();
			for (int page = 1; all.size() < offset + PAGE_SIZE; page++) {
				String result = searcher.search(keyword, page, PAGE_SIZE, deviceId, MathSearcher.DT_PLAIN_TEXT);
				for (ExamEntry entry : searcher.getFilteredExamEntries(result, deviceId, MathSearcher.DT_PLAIN_TEXT)) {
					all.put(entry.getID(), entry);
				}
				if (page >= searcher.getTotalPage(result)) {
					break;
				}
			}
			List<ExamEntry> entries = new ArrayList<ExamEntry>(all.values());
			return entries.subList(Math.min(offset, entries.size()), Math.min(offset + PAGE_SIZE, entries.size()));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	protected void onPostExecute(List<ExamEntry> entries) {
		if (activity == null) {
			return;
		}
		activity.loading = false;
		// a load asked again before the last one ended repeats its results
		List<ExamEntry> fresh = new ArrayList<ExamEntry>();
		for (ExamEntry entry : entries) {
			boolean shown = false;
			for (ExamEntry result : activity.results) {
				shown |= result.getID().equals(entry.getID());
			}
			if (!shown) {
				fresh.add(entry);
			}
		}
		entries = fresh;
		activity.onDataLoaded(activity.builderToString(activity.buildResultHtml(entries)));
	}

	/** Drops the screen; a load still running delivers nothing. */
	void release() {
		cancel(true);
		activity = null;
	}
}
