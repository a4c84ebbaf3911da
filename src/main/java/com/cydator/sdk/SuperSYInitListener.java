/*
 * Game-side receiver of channel results. SDKManager maps the plugin's result codes to these
 * methods and parses login JSON into the user id and token.
 */
package com.cydator.sdk;

/**
 * The game's listener for the channel SDK's results.
 */
public interface SuperSYInitListener {
	void onInitResult(int code, String msg);

	void onLoginResult(int code, String userId, String token);

	void onLogout();

	void onPayResult(int code, String msg);

	void onSwitchAccount(String userId, String token);
}
