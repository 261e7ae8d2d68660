/*
 * Checks that SearchHistoryStore lists entries newest first and calls its change listener once per
 * add. It also checks that entries survive a fresh init, that paging through getEntries works, and
 * that clear empties the store.
 */
package com.jalrevex.math.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

	@Test
	public void addsInOrderCountsClearsNotifiesAndSurvivesANewInstance() {
		SearchHistoryStore store = SearchHistoryStore.getInstance();
		// The one-element array lets the lambda count, because a local it captures must stay
		// effectively final.
		int[] changes = { 0 };
		store.addChangeListener(() -> changes[0]++);
		store.addSearch("sin x");
		store.addImageSearch("/sdcard/a_crop.jpg", "2x+3=7");
		assertEquals(2, changes[0]);

		// A fresh init from the application, so the two entries must be read back rather than kept
		// in memory.
		SearchHistoryStore.init(RuntimeEnvironment.getApplication());
		store = SearchHistoryStore.getInstance();
		assertEquals(2, store.getCount());
		List<SearchHistoryStore.Entry> entries = store.getEntries(0, Long.MAX_VALUE, 0, 10);
		assertTrue(entries.get(0).isImageSearch());
		assertEquals("2x+3=7", entries.get(0).getSearchText());
		assertEquals("sin x", entries.get(1).getSearchText());
		// With 1 in place of 0 as the third argument, one of the two entries remains.
		assertEquals(1, store.getEntries(0, Long.MAX_VALUE, 1, 10).size());

		store.clear();
		assertEquals(0, store.getCount());
	}
}
