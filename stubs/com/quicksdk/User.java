package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Part of the QuickSDK stand-in (see README): one channel account a process. A login before a
 * successful init fails; each login gets a new token. Role reports are kept and logged.
 */
public class User {
	private static final User instance = new User();
	private final String uid = UUID.randomUUID().toString().substring(0, 8);
	private GameRoleInfo roleInfo;
	private boolean roleCreated;

	public static User getInstance() {
		return instance;
	}

	/**
	 * This stub answers at once with the fixed uid and a fresh token, where QuickSDK shows the
	 * channel's login screen.
	 */
	public void login(Activity activity) {
		if (!Sdk.getInstance().isInitialized()) {
			QuickSDK.getInstance().loginNotifier.onFailed("not initialised", "");
			return;
		}
		UserInfo user = new UserInfo(uid, "player" + uid, UUID.randomUUID().toString());
		QuickSDK.getInstance().loginNotifier.onSuccess(user);
	}

	public void logout(Activity activity) {
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
		roleInfo = info;
		roleCreated = isCreate;
		Log.d(Sdk.TAG, "setGameRoleInfo create=" + isCreate + " " + info);
	}

	public GameRoleInfo getGameRoleInfo() {
		return roleInfo;
	}

	public boolean isRoleCreated() {
		return roleCreated;
	}
}
