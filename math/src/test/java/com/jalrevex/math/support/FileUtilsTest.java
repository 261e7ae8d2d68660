/*
 * Checks the FileUtils string cache: a written value reads back unchanged, and clearing one key
 * makes it read null while another key keeps its text.
 */
package com.jalrevex.math.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void cacheWritesReadsAndClears() {
		FileUtils.writeCache("k1", "<div>结果</div>");
		FileUtils.writeCache("k2", "other");
		assertEquals("<div>结果</div>", FileUtils.readCache("k1"));
		FileUtils.clearCache("k1");
		assertNull(FileUtils.readCache("k1"));
		assertEquals("other", FileUtils.readCache("k2"));
	}
}
