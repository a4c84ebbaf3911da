/*
 * Singleton facade the game calls. init wires SDKManager, reads the app's manifest meta-data,
 * starts the plugin and then fires onCreate on the plugin's callback. Login, logout, pay and role
 * reports pass straight to QuickSSYSDK. Lifecycle methods look up SDKManager's current callback on
 * every call, so a callback installed during initSDK receives every later event.
 */
package com.cydator.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * The game's entry into the channel layer: calls go on to the QuickSDK plugin (QuickSSYSDK), and
 * the activity's lifecycle to the callback that the plugin registered with SDKManager.
 */
public class SuperSYSDK {
	private static SuperSYSDK instance;

	public static SuperSYSDK getInstance() {
		if (instance == null) {
			instance = new SuperSYSDK();
		}
		return instance;
	}

	/**
	 * The plugin's parameters are the manifest's meta-data (PRODUCTCODE, PRODUCTKEY).
	 */
	public void init(Activity activity, SuperSYInitListener listener) {
		// Must come first so that SDKManager holds the listener and activity before the plugin can
		// report anything.
		SDKManager.getInstance().init(activity, listener);
		Bundle metaData = null;
		try {
			metaData = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package, or an app with no meta-data, leaves metaData null. SDKParams then
			// wraps an empty bundle, so any later getString throws IllegalArgumentException
			// instead of this method failing here.
			Log.e("SuperSYSDK", "no meta-data: " + e.getMessage());
		}
		QuickSSYSDK.getInstance().initSDK(new SDKParams(metaData));
		// Runs after initSDK so that a callback the plugin installed there receives this onCreate;
		// the default adapter would swallow it.
		callback().onCreate();
	}

	public void login(Activity activity) {
		QuickSSYSDK.getInstance().login();
	}

	public void logout() {
		QuickSSYSDK.getInstance().logout();
	}

	public void pay(Activity activity, PayParams params) {
		QuickSSYSDK.getInstance().pay(params);
	}

	public void submitExtraData(UserExtraData extraData) {
		QuickSSYSDK.getInstance().submitUserInfo(extraData);
	}

	/**
	 * The game shows its own exit dialog.
	 */
	public void exitSDK(SuperSYExitListener listener) {
		// Calls the listener synchronously on the caller's thread, and a null listener throws
		// NullPointerException.
		listener.onGameExit();
	}

	private ActivityCallbackAdapter callback() {
		// Read on every call, never cached, so a replacement set through setActivityCallback takes
		// effect at the next event.
		return SDKManager.getInstance().getActivityCallback();
	}

	public void onStart() { callback().onStart(); }
	public void onRestart() { callback().onRestart(); }
	public void onResume() { callback().onResume(); }
	public void onPause() { callback().onPause(); }
	public void onStop() { callback().onStop(); }
	public void onDestroy() { callback().onDestroy(); }
	public void onNewIntent(Intent intent) { callback().onNewIntent(intent); }
	public void onBackPressed() { callback().onBackPressed(); }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callback().onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		callback().onConfigurationChanged(newConfig);
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		callback().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
