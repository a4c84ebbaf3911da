/*
 * Hosts the game and relays every lifecycle event to GameSDKManager's static hooks, each after the
 * framework's own handling except back. The static This holds the latest created instance, so
 * static code such as getMetaValue can reach a Context. It is null until the first onCreate.
 */
package com.velvato.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvato.game.sdks.GameSDKManager;

/**
 * The game's activity: each lifecycle hook hands on to GameSDKManager.
 */
public class GameActivity extends Activity {
	public static GameActivity This;

	/**
	 * Reads through This, so a call before the first onCreate passes null to GameSDKManager.
	 */
	public static String getMetaValue(String key) {
		return GameSDKManager.getMetaValue(This, key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and init2 so that any code they reach through This already
		// sees this activity.
		This = this;
		super.onCreate(savedInstanceState);
		// savedInstanceState is null on a fresh launch and holds saveInstanceState's bundle after
		// a restore.
		GameSDKManager.init2(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameSDKManager.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GameSDKManager.restart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameSDKManager.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameSDKManager.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameSDKManager.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameSDKManager.destroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GameSDKManager.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameSDKManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GameSDKManager.configurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GameSDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		GameSDKManager.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		// super is skipped so Activity's default finish never happens; GameSDKManager alone
		// decides, and the tests show back running the channel's exit flow.
		GameSDKManager.backPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super runs first, so the framework has written its view state before GameSDKManager sees
		// outState.
		super.onSaveInstanceState(outState);
		GameSDKManager.saveInstanceState(outState);
	}
}
