/*
 * Gives the channel plugin one object for every activity lifecycle event. SDKManager starts with a
 * plain instance, so SuperSYSDK's forwards do nothing until a plugin installs a subclass through
 * setActivityCallback and overrides the hooks it needs.
 */
package com.cydator.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The activity's lifecycle as the channel plugin sees it: each hook does nothing until overridden.
 */
public class ActivityCallbackAdapter {
	public void onCreate() {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onNewIntent(Intent newIntent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onConfigurationChanged(Configuration newConfig) {}
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
	public void onBackPressed() {}
}
