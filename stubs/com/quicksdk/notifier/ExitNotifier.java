package com.quicksdk.notifier;

/** Part of the QuickSDK stand-in (see README): the channel's ExitNotifier callback. */
public interface ExitNotifier {
	void onSuccess();
	void onFailed(String message, String detail);
}
