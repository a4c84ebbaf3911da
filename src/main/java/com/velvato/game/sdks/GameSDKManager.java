/*
 * Static facade that forwards game calls to a single GameSDKInterface implementation. The
 * implementation's class name is read from the sdk_class_name meta-data value and the object is
 * created by reflection. init(), init2() or setSDKType() create it, and it must exist before the
 * forwarders that have no null check are called. Those are login, logout, pay, auth, userCenter,
 * switchAccount, quitGame, onWindowFocusChanged and extFunc. Until then, the lifecycle and
 * reporting forwarders do nothing. It also resolves push credentials, normalises a six-character
 * SDK type code and starts the push worker for the StartPush extension call.
 */
package com.velvato.game.sdks;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.velvato.game.GameActivity;
import com.velvato.game.push.KJPushManager;
import com.velvato.game.push.MyReceiver;
import com.iflytek.cloud.SpeechUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKManager {


	/**
	 * Shared by all forwarders; once set by initInstance() it is never replaced.
	 */
	private static GameSDKInterface _instance = null;
	public static Application MyApp = null;
	public static final String MIPUSH_TAG = "com.xiaomi.mipushdemo";


	/**
	 * setSDKType left-pads shorter values with zeros, and the implementation's own type can
	 * override the result.
	 */
	private static String _SDKType = "000064"; //sdk type is 6-length string,default is 000064

	/**
	 * Instantiates via the public no-argument constructor only while _instance is null; an unknown
	 * class, a failing constructor or a class that is not a GameSDKInterface is logged, null is
	 * returned, and _instance stays as it was.
	 */
	public static GameSDKInterface initInstance() {

		Log.d("Unity", "initInstance now....");
		String sdk_class_name = GameActivity.getMetaValue("sdk_class_name");
		try {
			if (_instance == null) {
				_instance = (GameSDKInterface)Class.forName(sdk_class_name).newInstance();
			}
		}
		catch (Exception e) {
			Log.d("Unity", "enterScene excetion:" + sdk_class_name + "," + e.toString());
			return null;
		}
		return _instance;

	}



	public static void init() {
		initInstance();
		// The speech utility is set up after the implementation is created but before its own init
		// runs.
		SpeechUtility.createUtility(GameActivity.This, "appid=IFLYTEK_APP_ID");
		_instance.init();
	}
    public static void onNewIntent(Intent intent) {
            if(_instance != null) {
            	_instance.onNewIntent(intent);
    	}
    }

	/**
	 * Prefers a non-empty value from the implementation, otherwise the mipush_appid meta value
	 * with every "mipush_" removed, e.g. "mipush_12345" gives "12345".
	 */
	public static String getPushAppId() {
		if (_instance != null) {
			String pushAppId = _instance.getPushAppId();
			if (pushAppId != null && !pushAppId.isEmpty()) {
				return pushAppId;
			}
		}

		return GameActivity.getMetaValue("mipush_appid").replace("mipush_", "");
	}

	/**
	 * Same fallback rule as getPushAppId, reading the mipush_appkey meta value instead.
	 */
	public static String getPushKey() {
		if (_instance != null) {
			String pushKey = _instance.getPushKey();
			if (pushKey != null && !pushKey.isEmpty()) {
				return pushKey;
			}
		}

		return GameActivity.getMetaValue("mipush_appkey").replace("mipush_", "");
	}

	/**
	 * Returns true only when a running process has this pid and is named exactly the package name,
	 * meaning the code runs in the app's main process.
	 */
	private static boolean shouldInit(Application application) {
		ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = application.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Forwards without a null check, so it requires a prior successful init().
	 */
	public static void login() {
		_instance.login();
	}

	public static void realNameRegister() {
		if (_instance != null) {
			_instance.realNameRegister();
		}

	}

	public static void pause() {
        if (_instance != null) {
            _instance.pause();
        }

	}

	public static void resume() {
		if (_instance != null) {
			 _instance.resume();
		}

	}

	public static void restart() {
		if (_instance != null) {
			_instance.restart();
		}
	}

	public static void stop() {
		if (_instance != null) {
			 _instance.stop();
		}
	}

	public static void backPressed() {
		if (_instance != null) {
			_instance.backPressed();
		}

	}

	public static void start() {
		if (_instance != null) {
			_instance.start();
		}
	}

	public static void destroy() {
		if (_instance != null) {
			_instance.destroy();
		}
	}

	public static void configurationChanged(Configuration configuration) {
		if (_instance != null) {
			_instance.configurationChanged(configuration);
		}
	}

	public static void finish() {
		if (_instance != null) {
			 _instance.finish();
		}
	}

	public static void saveInstanceState(Bundle bundle) {
		if (_instance != null) {
			_instance.saveInstanceState(bundle);
		}
	}

	public static void uploadScore(String varScore, String varScoreKey) {
		if (_instance != null) {
			_instance.uploadScore(varScore, varScoreKey);
		}
	}

	public static void userCenter(){
		_instance.userCenter();

	}

	public static void auth(String authInfo) {
		_instance.auth(authInfo);
	}

	public static void logout() {
		_instance.logout();

	}

	public static void switchAccount() {
		_instance.switchAccount();

	}

	public static void quitGame() {
		_instance.quitGame();
	}

	public static void loginStastic(String info) {
		if (_instance != null) {
			 _instance.loginStastic(info);
		}
	}

	public static void pay(String payParams){
		_instance.pay(payParams);
	}

	public static void setGoodsCode(String varGoodCode){

		if (_instance != null) {
			_instance.setGoodsCode(varGoodCode);
		}
	}

	/**
	 * Returns null for a null context or key, "" when the key is absent or the package lookup
	 * fails, and otherwise the value's toString, so a numeric meta value comes back as decimal
	 * text.
	 */
	public static String getMetaValue(Context context, String meta_key) {
		String values = null;
		if (null == context || null == meta_key) {
			return null;
		}

		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle bundle = ai != null ? ai.metaData : null;

			if (bundle != null) {
				Object meta_obj = bundle.get(meta_key);
				if (null != meta_obj) {
					values = meta_obj.toString();
				}
			}

		} catch ( PackageManager.NameNotFoundException e) {
			Log.d("Unity", "get meta:" + meta_key + " error:");
		}

		if (null != values) {
			Log.d("Unity", "get meta:" + meta_key + " :" + values);
		}

		Log.d("Unity", "get meta:" + meta_key + " :" + values);
		return null == values ? "" : values;
	}
	public static void payFeedback(String varCooOrderSerial){
		if (_instance != null) {
			_instance.payFeedback(varCooOrderSerial);
		}
	}

	public static void enterScene(String data){
		if (_instance != null){
			_instance.enterScene(data);
		}

	}

	public static void roleUpgrade(String data){
		if (_instance != null){
			_instance.roleUpgrade(data);
		}

	}
	public static void createRole(String data){
		if (_instance != null){
			_instance.createRole(data);
		}

	}

	public static void setUid(String uid) {
		if (_instance != null) {
			_instance.setUid(uid);
		}
	}

	public static String getSDKType() {
		return _SDKType;
	}

	/**
	 * Left-pads with zeros to six characters, e.g. "64" becomes "000064"; values of six or more
	 * characters are kept as given.
	 */
	public static void setSDKType(String sdk) {
		if (sdk.length() < 6) {
			String prefix = "000000";
			_SDKType = prefix.substring(0, 6 - sdk.length()) + sdk;
		} else {
			_SDKType = sdk;
		}

		// Creates the implementation if needed so that a non-empty type it reports can replace the
		// padded value.
		if (_instance == null) {
			GameSDKManager.initInstance();
		}

		if (_instance != null && !"".equals(_instance.getSdkType())) {
			_SDKType = _instance.getSdkType();
		}
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		_instance.onWindowFocusChanged(hasFocus);
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		if (_instance != null) {
			 _instance.onActivityResult(requestCode , resultCode, data);
		}
	}
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (_instance != null) {
			_instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Like init() but passes the Bundle to the implementation, and it does not set up the speech
	 * utility.
	 */
	public static void init2(Bundle args) {
		initInstance();
		_instance.init2(args);
	}
	/**
	 * For StartPush, value must be JSON holding deviceId and pullDataUrl; a parse error is logged
	 * and push is not started. Every name, StartPush included, is then forwarded to the
	 * implementation.
	 */
	public static void extFunc(String name, String value) {
		if (name.equals("StartPush")) {
			try {
				JSONObject config = new JSONObject(value);
				String deviceId = config.getString("deviceId");
				String url = config.getString("pullDataUrl");
				KJPushManager.create().startWork(GameActivity.This, MyReceiver.class, deviceId, url);
			}
			catch (JSONException e) {
				Log.e("Unity", "payFeedback excetion:" + value);
			}
		}
		_instance.extFunc(name, value);
	}
}
