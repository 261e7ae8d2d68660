package com.jalrevex.math.activities;

/**
 * Waits for the first load; if it has not answered within the timeout, the screen closes.
 */
class HistoryInitThread extends Thread {

	private static final long TIMEOUT_MS = 30000;
	private final HistoryActivity activity;

	HistoryInitThread(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		try {
			do {
				Thread.sleep(100);
			} while (activity.loading && System.currentTimeMillis() < end);
		} catch (InterruptedException e) {
			return;
		}
		if (activity.loading) {
			activity.runOnUiThread(() -> {
				if (activity.loadTask != null) {
					activity.releaseAndFinish();
				}
			});
		}
	}
}
