package com.jalrevex.math.fragments;

/**
 * Watches the running search: one that has not answered within the timeout is cancelled and
 * shown as a network error.
 */
class SearchThread extends Thread {

	static final long TIMEOUT_MS = 20000;
	private final ResultFragment fragment;
	private final SearchTask task;

	SearchThread(ResultFragment fragment) {
		this.fragment = fragment;
		this.task = fragment.searchTask;
	}

	@Override
	public void run() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		try {
			while (task.isRunning() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			return;
		}
		if (task.isRunning()) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					if (fragment.searchTask == task && !fragment.hasError) {
						fragment.cancelSearch();
						fragment.handleResult(SearchTask.ERROR_MARKER + "-1");
					}
				}
			});
		}
	}
}
