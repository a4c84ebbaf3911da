/*
 * Wraps the meta-data bundle so that a missing key fails loudly. A null bundle becomes an empty
 * one, and getString throws instead of returning null, turning any stored type into text through
 * toString.
 */
package com.cydator.sdk;

import android.os.Bundle;

/**
 * The channel's parameters, read from the manifest's meta-data.
 */
public class SDKParams {
	private final Bundle params;

	public SDKParams(Bundle params) {
		this.params = params == null ? new Bundle() : params;
	}

	/**
	 * @throws IllegalArgumentException when the key is missing
	 */
	public String getString(String key) {
		Object value = params.get(key);
		if (value == null) {
			throw new IllegalArgumentException("SDK param missing: " + key);
		}
		return value.toString();
	}
}
