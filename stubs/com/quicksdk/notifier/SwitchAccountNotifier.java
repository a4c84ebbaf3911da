package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Part of the QuickSDK stand-in (see README): the channel's SwitchAccountNotifier callback. */
public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);
	void onCancel();
	void onFailed(String message, String detail);
}
