/*
 * Asks the result fragment for more results only when no search task exists or the current one has
 * stopped, so this trigger starts no second load while one is running.
 */
package com.jalrevex.math.fragments;

/**
 * Loads the next page of results.
 */
class LoadNextRunnable implements Runnable {

	private final ResultFragment fragment;

	LoadNextRunnable(ResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.searchTask == null || !fragment.searchTask.isRunning()) {
			fragment.onLoad(true);
		}
	}
}
