/*
 * Singleton hub between the channel plugin and the game. SuperSYSDK.init stores the activity and
 * listener here, and the plugin installs its lifecycle callback here. The plugin's results arrive
 * through onResult, onLoginResult, onSwitchAccount and onLogout, and each becomes a
 * SuperSYInitListener call. Login and switch JSON also replaces the kept UToken, so getUToken
 * returns the latest account, or null before any.
 */
package com.cydator.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the game's activity, its listener, the channel plugin's activity callback and the last
 * login's token, and turns the plugin's results into listener calls.
 */
public class SDKManager {
	private static SDKManager instance;
	private Activity context;
	private SuperSYInitListener listener;
	private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
	private UToken uToken;

	/**
	 * Created lazily without locking, so the first call should come from one thread.
	 */
	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	/**
	 * Must run before any result method, since they all call the listener without a null check.
	 */
	public void init(Activity context, SuperSYInitListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public Activity getContext() {
		return context;
	}

	public ActivityCallbackAdapter getActivityCallback() {
		return activityCallback;
	}

	public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
		this.activityCallback = activityCallback;
	}

	public UToken getUToken() {
		return uToken;
	}

	/**
	 * 1 and 2 are init results, 4 and 5 login results, 10, 11, 33 and 34 pay results.
	 */
	public void onResult(int code, String msg) {
		// Codes outside the listed ones fall through the switch and are dropped without a listener
		// call.
		switch (code) {
			case 1:
			case 2:
				listener.onInitResult(code, msg);
				break;
			case 4:
			case 5:
				// A code-only login result carries empty user id and token; logins with data come
				// through onLoginResult instead.
				listener.onLoginResult(code, "", "");
				break;
			case 10:
			case 11:
			case 33:
			case 34:
				listener.onPayResult(code, msg);
				break;
		}
	}

	public void onLoginResult(String json) throws JSONException {
		JSONObject obj = keepToken(json);
		listener.onLoginResult(4, obj.getString("uid"), obj.getString("token"));
	}

	public void onSwitchAccount(String json) throws JSONException {
		JSONObject obj = keepToken(json);
		listener.onSwitchAccount(obj.getString("uid"), obj.getString("token"));
	}

	public void onLogout() {
		listener.onLogout();
	}

	/** Keeps the token of a login or account switch. */
	private JSONObject keepToken(String json) throws JSONException {
		// Throws JSONException when json is not an object or lacks uid or token. In that case
		// uToken keeps its old value and the listener is never called.
		JSONObject obj = new JSONObject(json);
		uToken = new UToken(obj.getString("uid"), obj.getString("token"));
		return obj;
	}
}
