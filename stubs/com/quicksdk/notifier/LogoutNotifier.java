package com.quicksdk.notifier;

/** Part of the QuickSDK stand-in (see README): the channel's LogoutNotifier callback. */
public interface LogoutNotifier {
	void onSuccess();
	void onFailed(String message, String detail);
}
