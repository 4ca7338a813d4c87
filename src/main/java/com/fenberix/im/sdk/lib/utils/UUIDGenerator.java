/*
 * Gives a random UUID without its hyphens, which leaves 32 lowercase hex characters.
 */
package com.fenberix.im.sdk.lib.utils;

import java.util.UUID;

public class UUIDGenerator {

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
