package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Part of the QuickSDK stand-in (see README). init succeeds when both the product code and key
 * are given; lifecycle calls are only logged; exit is confirmed at once.
 */
public class Sdk {
	static final String TAG = "QuickSDK";
	private static final Sdk instance = new Sdk();
	private boolean initialized;

	public static Sdk getInstance() {
		return instance;
	}

	boolean isInitialized() {
		return initialized;
	}

	/**
	 * This stub only checks that the product code and key are non-empty, then answers at once.
	 * QuickSDK's init also brings up the channel's own SDK.
	 */
	public void init(Activity activity, String productCode, String productKey) {
		initialized = productCode != null && !productCode.isEmpty() && productKey != null && !productKey.isEmpty();
		if (initialized) {
			QuickSDK.getInstance().initNotifier.onSuccess();
		} else {
			QuickSDK.getInstance().initNotifier.onFailed("product code or key missing", "");
		}
	}

	public void onCreate(Activity activity) { Log.d(TAG, "Sdk.onCreate"); }
	public void onStart(Activity activity) { Log.d(TAG, "Sdk.onStart"); }
	public void onRestart(Activity activity) { Log.d(TAG, "Sdk.onRestart"); }
	public void onResume(Activity activity) { Log.d(TAG, "Sdk.onResume"); }
	public void onPause(Activity activity) { Log.d(TAG, "Sdk.onPause"); }
	public void onStop(Activity activity) { Log.d(TAG, "Sdk.onStop"); }
	public void onDestroy(Activity activity) { Log.d(TAG, "Sdk.onDestroy"); }
	public void onNewIntent(Intent intent) { Log.d(TAG, "Sdk.onNewIntent"); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Sdk.onActivityResult " + requestCode);
	}

	public void exit(Activity activity) {
		Log.d(TAG, "Sdk.exit");
		QuickSDK.getInstance().exitNotifier.onSuccess();
	}
}
