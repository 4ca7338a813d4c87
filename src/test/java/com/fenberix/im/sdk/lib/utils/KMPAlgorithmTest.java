/*
 * Checks KMPAlgorithm.matchString(text, keyword) as a substring search: true at the start, inside
 * repeating text or with a CJK character, false when absent or longer than the text, and an empty
 * keyword throws.
 */
package com.fenberix.im.sdk.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KMPAlgorithmTest {

	@Test
	public void findsKeywordAnywhereInText() {
		assertTrue(KMPAlgorithm.matchString("bcabcabcabbcab中cabcab", "ab中c"));
		assertTrue(KMPAlgorithm.matchString("aaab", "aab"));
		assertTrue(KMPAlgorithm.matchString("abc", "abc"));
	}

	@Test
	public void missesKeywordThatIsNotThere() {
		assertFalse(KMPAlgorithm.matchString("bcabcabcab", "让中"));
		assertFalse(KMPAlgorithm.matchString("ab", "abc"));
		assertFalse(KMPAlgorithm.matchString("", "a"));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void emptyKeywordIsNotAccepted() {
		KMPAlgorithm.matchString("abc", "");
	}
}
