package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Part of the QuickSDK stand-in (see README): the channel's LoginNotifier callback. */
public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);
	void onCancel();
	void onFailed(String message, String detail);
}
