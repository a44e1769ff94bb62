/*
 * Checks two Util helpers. FormatSpace.getSpace turns a byte-count string into KB, MB or GB text,
 * and isContainExactWord reports whether a word or phrase appears in a text as a whole.
 */
package com.tortetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortetec.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class UtilTest {

	@Test
	public void freeSpaceText() {
		// The units step by 1024: 512000 / 1024 = 500 KB, 1572864 / 1024² = 1.5 MB and 1610612736
		// / 1024³ = 1.5 GB.
		assertEquals("500 KB", FormatSpace.getSpace("512000"));
		assertEquals("1.5 MB", FormatSpace.getSpace("1572864"));
		assertEquals("1.5 GB", FormatSpace.getSpace("1610612736"));
	}

	@Test
	public void wholeWordRule() {
		// "on" matches in "SocketHBModel on" but not inside "off" or "connection". The "&" and
		// two-space phrase cases show that a match is not limited to letters or single words, and
		// a null text gives false.
		assertTrue(Util.isContainExactWord("SocketHBModel on", "on"));
		assertFalse(Util.isContainExactWord("SocketHBModel off", "on"));
		assertTrue(Util.isContainExactWord("SocketHBModel off", "off"));
		assertFalse(Util.isContainExactWord("Wi-Fi connection", "on"));
		assertTrue(Util.isContainExactWord("111&2", "&"));
		assertTrue(Util.isContainExactWord("qwer HB init fail", "qwer"));
		assertTrue(Util.isContainExactWord("2024_0101_120000_001.JPG", "JPG"));
		assertFalse(Util.isContainExactWord("2024_0101_120000_001.MP4", "JPG"));
		assertTrue(Util.isContainExactWord("ES_OUT_SET_(GROUP_)PCR  is called too late", "PCR  is called too late"));
		assertFalse(Util.isContainExactWord(null, "qwer"));
	}
}
