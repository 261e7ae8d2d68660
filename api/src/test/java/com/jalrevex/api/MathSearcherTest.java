/*
 * Exercises MathSearcher against a local server that is started once for the class and stopped
 * after all its tests. The tests cover a page's entries and counts, the filtered list topping up
 * from the next page, lookup by subject and id, bodies that are not JSON, and an unreachable host.
 */
package com.jalrevex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MathSearcherTest {

	private static StandInServer server;
	/**
	 * getInstance hands every test the same searcher, so the host property changed in the last
	 * test is restored in finally to keep the other tests on the local server.
	 */
	private final MathSearcher searcher = MathSearcher.getInstance();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0).useAsHosts();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void searchReturnsThePageAndItsCounts() throws Exception {
		String page = searcher.search("方程", 1, 5, "user", MathSearcher.DT_PLAIN_TEXT);
		List<ExamEntry> entries = searcher.getExamEntries(page);
		assertEquals(5, entries.size());
		assertEquals("1001", entries.get(0).getID());
		// 7 results at 5 per page give 2 pages, the first one full.
		assertEquals(7, searcher.getResultCount(page));
		assertEquals(2, searcher.getTotalPage(page));
		assertEquals(4, entries.get(0).getOptions().size());
	}

	@Test
	public void filteredEntriesSkipVipAndOtherSubjectsAndTopUpFromTheNextPage() throws Exception {
		// With a page size of 4 and two of page 1's entries filtered out, the fourth entry has to
		// come from page 2.
		String page = searcher.search("三角函数", 1, 4, "user", MathSearcher.DT_PLAIN_TEXT);
		List<String> ids = new ArrayList<String>();
		for (ExamEntry entry : searcher.getFilteredExamEntries(page, "user", MathSearcher.DT_PLAIN_TEXT)) {
			ids.add(entry.getID());
		}
		// 1011 is VIP and 1013 is of subject 22; 1012 comes from page 2
		assertEquals(List.of("1008", "1009", "1010", "1012"), ids);
	}

	@Test
	public void entryByIdKnownAndUnknown() throws Exception {
		ExamEntry entry = searcher.getEntryByID(20, "1008");
		assertTrue(entry.getContent().startsWith("sin 30°"));
		assertEquals(List.of("A"), entry.getAnswers());
		// An unknown id, and a known id asked for under another subject number, both give null
		// rather than an exception.
		assertNull(searcher.getEntryByID(20, "9999"));
		assertNull(searcher.getEntryByID(21, "1008"));
	}

	@Test
	public void bodyThatIsNotJsonGivesNoCountsAndNoEntries() {
		// A body that is not JSON gives -1 for both counts and an empty list instead of throwing.
		assertEquals(-1, searcher.getResultCount("<html>"));
		assertEquals(-1, searcher.getTotalPage("<html>"));
		assertTrue(searcher.getExamEntries("<html>").isEmpty());
	}

	@Test
	public void unreachableHostMakesSearchThrow() {
		String host = System.getProperty("jalrevex.search.host");
		// Nothing is expected to listen on port 1 of loopback, so the connection fails and search
		// throws with a message starting "I/O异常".
		System.setProperty("jalrevex.search.host", "http://127.0.0.1:1");
		try {
			searcher.search("方程", 1, 5, "user", MathSearcher.DT_PLAIN_TEXT);
			fail("search reached a closed port");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().startsWith("I/O异常"));
		} finally {
			System.setProperty("jalrevex.search.host", host);
		}
	}
}
