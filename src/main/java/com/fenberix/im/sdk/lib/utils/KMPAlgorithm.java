/*
 * Tests whether pattern w occurs anywhere in text s using the Knuth–Morris–Pratt method.
 * calculateK builds a 1-based fallback table for the pattern, and matchString scans the text once,
 * falling back through that table on a mismatch instead of rewinding the text.
 */
package com.fenberix.im.sdk.lib.utils;

public class KMPAlgorithm {

	public static boolean matchString(String s, String w) {

		boolean flag = true;
		String xs = 'x' + s;
		String xw = 'x' + w;
		int[] T = calculateK(w);
		int i = 1, j = 1;

		while (i <= s.length() && j <= w.length()) {
			// The 'x' prefix makes indices start at 1, so j == 0 means no pattern character is
			// matched and both indices advance.
			if (j == 0 || xs.charAt(i) == xw.charAt(j)) {
				i++;
				j++;
			} else {
				j = T[j];
			}
		}
		if (j <= w.length()) {
			flag = false;
		}
		
		return flag;
	}

	private static int[] calculateK(String pattern) {

		pattern = 'x' + pattern;
		int i = 1, j = 0;
		int[] T = new int[pattern.length()];
		T[1] = 0;
		while (i < pattern.length() - 1) {
			if (j == 0 || pattern.charAt(i) == pattern.charAt(j)) {
				++i;
				++j;
				// For "abab" the table comes out as T[1..4] = 0,1,1,2.
				T[i] = j;
			} else {
				j = T[j];
			}
		}
		return T;
	}

	public static void main(String[] args) {
		String ss = "bcabcabcabbcab中cabcabcab";
		String ww = "让中";
		System.out.println(KMPAlgorithm.matchString(ss, ww));
	}
}
