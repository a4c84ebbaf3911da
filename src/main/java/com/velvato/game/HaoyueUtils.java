/*
 * Static helpers that a Unity-based Android game calls for device facts, storage paths, small file
 * reads and writes, dialogs and messages to the Unity side. Device and storage queries read Build
 * fields, StatFs, /proc/meminfo and system services, and mostly return strings or byte counts. UI
 * helpers post work through GameActivity.This.runOnUiThread, and the progress helpers share the
 * static sProgressDialog so that a new progress dialog first clears the prior one. Messages to
 * Unity go to the object named driver through UnityPlayer.UnitySendMessage.
 */
package com.velvato.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaoyueUtils {
	/**
	 * Shared by startProgress and dimssProgress; it is read and replaced only inside runnables
	 * posted to the UI thread, so one progress dialog at a time is tracked.
	 */
	static ProgressDialog sProgressDialog;
	/*** 扩展文件的存储的目录 ***/
	public static final String EXP_PATH = "/Android/obb/";
	
    /**
     * Time in milliseconds of the last click that isFastDoubleClick accepted; rejected clicks
     * leave it unchanged.
     */
    public static 	long lastClickTime = 0;  
   //手机串号  
    public static final int IMEI = 1;
    //网络类型
    public static final int NET_TYPE = 2;
    //sdcard总量
    public static final int SDCARD_SUM = 3;
    //手机可用空间
    public static final int DEFAUL_TSDCARD_FREESIZE =4;
    //cpu
    public static final int CPU = 5;
    //内存
    public static final int MEM =6;
    //分辨率
    public static final int SCREEN_PIEXL = 7;
    //系统版本
    public static final int SYSTEM_VERSION= 8;
    //手机类型
    public static final int MOBILE_TYPE= 9;
    //运营商
    public static final int MOBILE_SERVICE_PROVIDER= 10;
    //系统类型
    public static final int SYSTEM_TYPE= 11;

	/*** 内部存储总量 ***/
	public static long getTotalInternalMemorySize() 
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Total bytes of the data partition, block count times block size, e.g. 1000 blocks of
		// 4096 bytes give 4096000.
		return totalBlocks * blockSize;
	}
	/*** 内部存储可用空间 ***/
	public static long getAvailableInternalMemorySize() 
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Counts only the blocks available to apps, times block size.
		return availableBlocks * blockSize;
	}
	public static long getTotalExternalMemorySize() 
	{
		// Returns -1 instead of a size when external storage is not mounted, so callers must check
		// for a negative result.
		if(externalMemoryAvailable())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize; 
		} else return -1; 
	}
	public static long getAvailableExternalMemorySize() 
	{
		if (externalMemoryAvailable()) 
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize; 
		} else return -1; 
	}
	public static boolean externalMemoryAvailable() 
	{
		// Only the MEDIA_MOUNTED state counts; a read-only mount and every other state give false.
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}
	public static boolean doesFileExist(Context context, String fileName,
			long fileSize, boolean deleteFileIfExists) 
	{
		// The file is looked up under the per-package expansion directory built by
		// generateSaveFileName.
		File file = new File(generateSaveFileName(context, fileName));
		if (file.exists()) 
		{
			// A length match is the only completeness test; a file of the wrong length is reported
			// as missing and is deleted only when deleteFileIfExists is set.
			if (fileSize == file.length())
				return true;
			else 
			{
				if (deleteFileIfExists) 
					file.delete();
			}
		}
		return false;
	}
	public static String getExpansionAPKFileName(Context c, boolean mainFile,
			int xVersion) 
	{
		String str = "";
		if (mainFile)
			str = "main.";
		else str = "patch.";
		// Builds the expansion file name, e.g. mainFile true, xVersion 3 and package x.y give
		// main.3.x.y.obb, and mainFile false gives patch.3.x.y.obb.
		return str + xVersion + "." + c.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(Context c, String fileName) 
	{
		String str = getSaveFilePath(c);
		// Appends the name to the per-package obb directory, e.g. package x.y and data.bin give
		// the external root followed by /Android/obb/x.y/data.bin.
		return str + File.separator + fileName;
	}

	public static String getCPU(){
		return Build.CPU_ABI;
	}
	public static String getMEM(){
		FileReader fr;
		Double memSize = 0.0;
		try {
			fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr,8192);
			String line = br.readLine();
			br.close();

			// Takes the second whitespace-separated field of the first meminfo line and divides by
			// 1000, e.g. MemTotal: 2048000 kB gives 2048.0; any failure leaves 0.0.
			memSize = Double.parseDouble(line.split("\\s+")[1])/1000;
		} catch (Exception e) {
			Log.e("----", "getMEM error info:" + e.getMessage());
		}
		return String.valueOf(memSize);
	}
	//屏幕分辨率 
	public static String getScreenPiexl(Context context){
		String piexl="";
		DisplayMetrics metrics=new DisplayMetrics();
		// context must be an Activity, otherwise this cast throws.
		Activity activity=(Activity) context;
		if(metrics!=null){
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Formats width and height joined by X, e.g. 1080X1920.
			piexl=metrics.widthPixels+"X"+metrics.heightPixels;
		}
		
		return piexl;
	}
	//系统版本
	public static String getSystemVersion(){
		return Build.VERSION.RELEASE;
	}
	//手机版本
	public static String getPhoneVersion(){
		return Build.VERSION.RELEASE;
	}
	//手机宽度
	public static String getPhoneWidht(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return String.valueOf(dm.widthPixels);
	}
	//手机高度
	public static String getPhoneHeight(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return String.valueOf(dm.heightPixels);
	}
	//手机型号
	public static String getPhoneModel(){
		return Build.MODEL;
	}
	
	//系统类型
	public static String getSystemType(){
		return "android";
	}
	public static void logout() { 
		UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView",""); 
	}

	public static String convertHashToString(byte[] md5Bytes) {
	
		String rc = "";
		for(int i=0;i<md5Bytes.length;i++)
		{
			int result = (md5Bytes[i]&0xff);
			// Masking gives 0..255 and adding 256 forces three hex digits, so dropping the first
			// leaves a zero-padded pair, e.g. 0x0A gives 10a then 0a, and -1 gives 1ff then ff.
			rc += Integer.toString(result + 256, 16).substring(1);
		}
		return rc.toLowerCase();
	}
	
	//弹出提示框
       public static void alert (String message,Context context){
    	   // context must be an Activity; the dialog is built inside a runnable on its UI thread,
    	   // as Android requires for dialogs.
    	   Activity activity=(Activity) context;
    	   activity.runOnUiThread(new Runnable(){
				public void run(){
					//创建对话框创建器
					AlertDialog.Builder builder = null;
					try {
						builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示");
						builder.setMessage(message);
						// The button handler only dismisses the dialog; the Runnable handed to it
						// is this posted runnable itself.
						builder.setIcon(android.R.drawable.ic_dialog_info).setNegativeButton("确定",new AlertDismissListener(this));
						final AlertDialog theDialog = builder.create();// 创建对话框
						theDialog.setCancelable(true);					// 设置对话框可以用返回键取消
						theDialog.show();
					} catch (Exception e) {
						// Any failure building or showing the dialog is logged and swallowed, so
						// the caller gets no signal.
						Log.e("---", "alert there error info:"+e.getMessage());
					}
				}
		});
    }

	//追加写入日志文件
	public static void SaveLogFile(String content) {
		BufferedWriter writer = null;
		try {
			String logPath = getSDPath() + "/" + "templog.txt";
			// Append mode keeps earlier lines and each call adds one line ending in a newline;
			// when external storage is unmounted getSDPath gives an empty prefix and the path
			// becomes /templog.txt.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logPath, true)));
			writer.write(content + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void WriteStringToFile(String filePath, String content) {
		try {
			// Opened without append, so existing content is replaced; the bytes use the platform
			// default charset.
			FileOutputStream stream = new FileOutputStream(filePath);
			try {
				stream.write(content.getBytes());
			} finally {
				// The inner finally closes the stream even when write fails; failures of open,
				// write or close all end in the outer catch.
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//关闭进度框
	public static void dimssProgress() {
		GameActivity.This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Guards against no dialog yet or one already closed, so repeated calls do
					// nothing extra.
					if (HaoyueUtils.sProgressDialog != null && HaoyueUtils.sProgressDialog.isShowing()) {
						HaoyueUtils.sProgressDialog.dismiss();
					}
				} catch (Exception e) {
					Log.v("ddd", e.getMessage());
				}
			}
		});
	}

	public static long getAvailMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is the free memory in bytes that the activity manager reports.
		return memoryInfo.availMem;
	}

	public static String getImei(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	//根据IMSI前缀判断运营商
	public static String getMobileServiceProvider(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String provider;
		try {
			String imsi = telephonyManager.getSubscriberId();
			// The label is chosen by IMSI prefix; a null IMSI and any exception fall back to the
			// same label, and prefixes 46000 and 46002 share one label.
			if (imsi == null) {
				provider = "\u95bf\u71b8\u67bb\u93b7\ufffd";
			} else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				provider = "\u95bf\u71b7\u5f68\u9427\u544a\u5af9\u95bf\u71ba\u5adb\u7481\u89c4\u5af9";
			} else if (imsi.startsWith("46001")) {
				provider = "\u95bf\u71b7\u5f68\u9427\u544a\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\ufffd\ufffd";
			} else if (imsi.startsWith("46003")) {
				provider = "\u95bf\u71b7\u5f68\u9427\u544a\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9";
			} else {
				provider = "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9";
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
			provider = "\u95bf\u71b8\u67bb\u93b7\ufffd";
		}
		return provider;
	}

	public static String getMobileType() {
		return Build.MODEL;
	}

	public static String getNetType(Context context) {
		String netType = "";
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, or one that is not available, gives an empty string; wifi gives wifi,
		// mobile gives 3g and any other type gives 2g.
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			int type = activeNetworkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				netType = "3g";
			} else {
				netType = "2g";
			}
		}
		return netType;
	}

	public static String getSDPath() {
		// Gives an empty string when external storage is not mounted, which callers that build
		// paths from it must expect.
		File sdDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? Environment.getExternalStorageDirectory() : null;
		return sdDir == null ? "" : sdDir.toString();
	}

	public static String getSaveFilePath(Context context) {
		// Unlike getSDPath, this does not check the mount state first.
		return Environment.getExternalStorageDirectory().toString() + EXP_PATH + context.getPackageName();
	}

	//sdcard数量
	public static String getSdcardSum(Context context) {
		String[] volumePaths = null;
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			// getVolumePaths is reached through reflection; each failure caught below is printed
			// and leaves volumePaths null.
			volumePaths = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		int count = 0;
		// Counts the returned volume paths; without them it falls back to 1 if primary external
		// storage is mounted and 0 otherwise.
		if (volumePaths != null) {
			for (String volumePath : volumePaths) {
				count++;
			}
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			count = 1;
		}
		return String.valueOf(count);
	}

	private static String getSign() {
		// Scans installed packages for this app's own entry and returns the character form of its
		// first signature, or null when no entry matches.
		for (PackageInfo info : GameActivity.This.getApplicationContext().getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			if (info.packageName.equals(GameActivity.This.getPackageName())) {
				return info.signatures[0].toCharsString();
			}
		}
		return null;
	}

	public static byte[] getSign(Context context) {
		// Same scan as the private overload, but through the given context and returning the raw
		// bytes of the first signature.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			if (info.packageName.equals(context.getPackageName())) {
				return info.signatures[0].toByteArray();
			}
		}
		return null;
	}

	//秒级时间戳
	public static String getTimestamp() {
		String timestamp = String.valueOf(System.currentTimeMillis());
		// Keeps the first 10 digits of the millisecond clock, i.e. whole seconds, e.g.
		// 1234567890123 becomes 1234567890.
		return timestamp.length() >= 10 ? timestamp.substring(0, 10) : timestamp;
	}

	public static long getTotalMemory() {
		long totalMemory = 0L;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String line = br.readLine();
			// MemTotal: 2048000 kB splits into three fields, and parts[1] times 1024 gives
			// 2097152000 bytes; only IOException is caught, which returns 0.
			String[] parts = line.split("\\s+");
			for (String part : parts) {
				Log.i(line, part + "\t");
			}
			// meminfo中的单位为kB
			totalMemory = Long.parseLong(parts[1]) * 1024;
			br.close();
			return totalMemory;
		} catch (IOException e) {
			// 读取失败时返回0
		}
		return totalMemory;
	}

	public static boolean isFastDoubleClick(long interval) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean isFast;
		// With interval 500, a click at 1000 is accepted and recorded, one at 1300 is fast and not
		// recorded, and one at 1600 is accepted because 600 is at least 500.
		if (currentTimeMillis - lastClickTime < interval) {
			isFast = true;
		} else {
			lastClickTime = currentTimeMillis;
			isFast = false;
		}
		return isFast;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Only the CONNECTED state counts; a connecting network or no active network gives false.
		return activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	public static String join(String separator, List<String> list) {
		StringBuffer buffer = new StringBuffer();
		// The separator goes between items and never after the last, e.g. a, b, c with a comma
		// give a,b,c; an empty list gives an empty string.
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				buffer.append(list.get(i));
			} else {
				buffer.append(list.get(i)).append(separator);
			}
		}
		return new String(buffer);
	}

	public static void logUnity(String message) {
		Log.e("Unity", message);
	}

	public static void openUrl(Context context, String url) {
		try {
			// Building a URL only checks the syntax; malformed input returns early without
			// starting anything.
			new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		try {
			// Needs an installed app that handles ACTION_VIEW for the URI; launch failures are
			// printed and swallowed.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readStringFromFile(String filePath) {
		File file = new File(filePath);
		String content = null;
		try {
			FileInputStream stream = new FileInputStream(file);
			// The buffer size comes from available() and is filled by one read call; decoding uses
			// the platform default charset, and an IOException returns null.
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			content = new String(bytes);
		} catch (IOException e) {
			// 读取失败时返回null
		}
		return content;
	}

	public static void sendU3dMessage(String method, String message) {
		// A null message is sent as an empty string, so Unity always receives a non-null argument.
		if (message != null) {
			UnityPlayer.UnitySendMessage("driver", method, message);
		} else {
			UnityPlayer.UnitySendMessage("driver", method, "");
		}
	}

	public static void showTip(String tempTip) {
		GameActivity.This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A long toast using the application context, posted to the UI thread so that
					// callers on any thread can use it.
					Toast.makeText(GameActivity.This.getApplicationContext(), tempTip, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Log.v("ddd", e.getMessage());
				}
			}
		});
	}

	//显示进度框
	public static void startProgress(String msg) {
		GameActivity.This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs on the UI thread, so runOnUiThread inside dimssProgress runs at
					// once and the previous dialog is dismissed before its reference is replaced.
					HaoyueUtils.dimssProgress();
					HaoyueUtils.sProgressDialog = new ProgressDialog(GameActivity.This);
					HaoyueUtils.sProgressDialog.setMessage(msg);
					// Not cancelable, so the back key cannot close it; only dimssProgress does.
					HaoyueUtils.sProgressDialog.setCancelable(false);
					HaoyueUtils.sProgressDialog.show();
				} catch (Exception e) {
					Log.v("ddd", e.getMessage());
				}
			}
		});
	}

	//前两项为用户ID和令牌，其余为渠道信息
	public static void unitySendLoginInfo(String... infos) {
		try {
			JSONObject loginInfo = new JSONObject();
			JSONArray channelInfo = new JSONArray();
			int index = 0;
			// Position decides the key: the first value is userid, the second is token, and each
			// later value goes into channelInfo in order.
			for (String info : infos) {
				index++;
				if (index == 1) {
					loginInfo.put("userid", info);
				} else if (index == 2) {
					loginInfo.put("token", info);
				} else {
					channelInfo.put(info);
				}
			}
			// channel_info is added only with three or more values, e.g. u1, t1, c1 send 2_
			// followed by an object with userid u1, token t1 and channel_info [c1], while u1, t1
			// send no channel_info key.
			if (infos.length > 2) {
				loginInfo.put("channel_info", channelInfo);
			}
			UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "2_" + loginInfo.toString());
		} catch (JSONException e) {
			Log.e("Unity", "unitySendLoginInfo excetion:" + infos);
		}
	}

	public String getLocalMacAddress(Context context) {
		// An instance method, unlike the rest of the class, so a HaoyueUtils object is needed to
		// call it.
		return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}
}
