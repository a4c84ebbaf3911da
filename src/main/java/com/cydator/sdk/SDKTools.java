/*
 * Holds one string check: null and "" both count as empty, but whitespace does not.
 */
package com.cydator.sdk;

public class SDKTools {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
