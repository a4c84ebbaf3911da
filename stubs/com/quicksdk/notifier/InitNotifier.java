package com.quicksdk.notifier;

/** Part of the QuickSDK stand-in (see README): the channel's InitNotifier callback. */
public interface InitNotifier {
	void onSuccess();
	void onFailed(String message, String detail);
}
