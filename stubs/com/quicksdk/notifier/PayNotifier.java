package com.quicksdk.notifier;

/** Part of the QuickSDK stand-in (see README): the channel's PayNotifier callback. */
public interface PayNotifier {
	void onSuccess(String channelOrderId, String cpOrderId, String extras);
	void onCancel(String cpOrderId);
	void onFailed(String cpOrderId, String message, String detail);
}
