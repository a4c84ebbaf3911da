/*
 * Immutable pair built by SDKManager.keepToken from parsed login JSON; a new login replaces the
 * whole object rather than changing it.
 */
package com.cydator.sdk;

/**
 * The user id and token of the last login or account switch.
 */
public class UToken {
	private final String userID;
	private final String token;

	public UToken(String userID, String token) {
		this.userID = userID;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}
}
