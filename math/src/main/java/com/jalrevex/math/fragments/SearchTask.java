package com.jalrevex.math.fragments;

import android.os.AsyncTask;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.activities.JalreVexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a page off the main thread, keeps the free entries of the app's subject that are not
 * shown yet (a new keyword's first page starts afresh), and hands their markup to the fragment,
 * or the error marker when the search fails (-2 without a network, -1 otherwise).
 */
class SearchTask extends AsyncTask<String, Void, List<ExamEntry>> {

	static final String ERROR_MARKER = "abcde-fghi-jklm-opqrst-uvwxyz";
	private final ResultFragment fragment;
	private final int page;
	private final int pageSize;
	private final String deviceId;
	private final int searchDataType;
	private String error;
	private boolean stopped = false;

	SearchTask(ResultFragment fragment, int page, int pageSize, String deviceId, int searchDataType) {
		this.fragment = fragment;
		this.page = page;
		this.pageSize = pageSize;
		this.deviceId = deviceId;
		this.searchDataType = searchDataType;
	}

	@Override
	protected void onPreExecute() {
		if (fragment.getActivity() instanceof JalreVexBaseActivity
				&& !((JalreVexBaseActivity) fragment.getActivity()).isNetworkConnected()) {
			error = ERROR_MARKER + "-2";
			cancel(false);
		}
	}

	@Override
	protected List<ExamEntry> doInBackground(String... keyword) {
		try {
			MathSearcher searcher = MathSearcher.getInstance();
			String result = searcher.search(keyword[0], page, pageSize, deviceId, searchDataType);
			return searcher.getFilteredExamEntries(result, deviceId, searchDataType);
		} catch (Exception e) {
			error = ERROR_MARKER + "-1";
			return null;
		}
	}

	@Override
	protected void onCancelled() {
		if (!stopped && error != null) {
			fragment.handleResult(error);
		}
	}

	@Override
	protected void onPostExecute(List<ExamEntry> entries) {
		// a fragment gone with its screen (a rotation) takes no result
		if (stopped || !fragment.isAdded()) {
			return;
		}
		if (entries == null) {
			fragment.handleResult(error);
			return;
		}
		// a page topped up from the next one is followed by that page: what is shown stays out
		if (page == 1) {
			fragment.shownEntries.clear();
		}
		List<ExamEntry> fresh = new ArrayList<ExamEntry>();
		for (ExamEntry entry : entries) {
			if (fragment.shownEntries.put(entry.getID(), entry) == null) {
				fresh.add(entry);
			}
		}
		fragment.handleResult(fragment.builderToString(fragment.buildResultHtml(fresh)));
	}

	/** Nothing of this search reaches the fragment any more. */
	void stop() {
		stopped = true;
		cancel(true);
	}

	boolean isRunning() {
		return getStatus() != Status.FINISHED && !stopped;
	}
}
