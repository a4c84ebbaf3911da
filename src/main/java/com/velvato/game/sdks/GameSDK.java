/*
 * Connects the game's Unity layer to the SuperSYSDK channel SDK. Activity lifecycle hooks pass
 * each event to the SDK and then to the base class. Game-facing calls (login, logout, pay, role
 * events, quit) take JSON strings and do their SDK work on the UI thread of the captured activity.
 * The role fields hold the last reported role: createRole, enterScene and roleUpgrade overwrite
 * them, submitExtraData reports them with a type code, and pay reads diamond and vipLevel from
 * them. init only tells Unity it succeeded; the SDK itself is started in init2, whose listener
 * routes login, account-switch and logout callbacks back to Unity.
 */
package com.velvato.game.sdks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.cydator.sdk.PayParams;
import com.cydator.sdk.SuperSYExitListener;
import com.cydator.sdk.SuperSYInitListener;
import com.cydator.sdk.SuperSYSDK;
import com.cydator.sdk.UserExtraData;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SuperSYSDK 渠道接入
 */
public class GameSDK extends GameSDKInterface {
	private final String TAG = "Unity";
	/**
	 * Read once when the object is built, so GameActivity.This must already be set by then; every
	 * runOnUiThread call and every SDK call that needs an activity uses this reference.
	 */
	private Activity activity = GameActivity.This;

	/**
	 * Snapshot of the current role, shared by the role methods and by pay. Every write happens
	 * inside a UI-thread runnable. Until a role event arrives, reports carry an empty role at
	 * level 1 on server 0.
	 */
	String roleId = "";
	String roleName = "";
	int roleLevel=1;
	int serverId = 0;
	String serverName = "";
	int diamond = 0;
	String guildName = "";
	int vipLevel = 0;
	int regTime = 0;
	
	private void showLog(String message) {
		Log.d(TAG, message);
	}

	/**
	 * 提交角色信息
	 * @param type 提交的数据类型
	 */
	private void submitExtraData(int type){
		// Builds one report from the snapshot alone. Level and VIP are sent as strings, and
		// guildName is not part of the record. The type codes used here are 1 and 3 on enterScene,
		// 2 on createRole, 4 on roleUpgrade and 5 on the quit dialog.
		UserExtraData extraData = new UserExtraData();
		extraData.setDataType(type);
		extraData.setMoneyNum(diamond);
		extraData.setRoleCreateTime(regTime);
		extraData.setRoleID(roleId);
		extraData.setRoleName(roleName);
		extraData.setRoleLevel(roleLevel + "");
		// Level-up time is the current time in whole seconds, so 12345678 ms becomes 12345.
		extraData.setRoleLevelUpTime(System.currentTimeMillis()/1000);
		extraData.setServerID(serverId);
		extraData.setServerName(serverName);
		extraData.setVip(vipLevel + "");
		SuperSYSDK.getInstance().submitExtraData(extraData);
	}
	@Override
	public void backPressed() {
		// The base backPressed is empty, so the SDK call is the only effect. The same holds for
		// each lifecycle hook here whose base method is empty.
		SuperSYSDK.getInstance().onBackPressed();
		super.backPressed();
	}

	@Override
    public void configurationChanged(Configuration newConfig) {
    	SuperSYSDK.getInstance().onConfigurationChanged(newConfig);
		super.configurationChanged(newConfig);
	}
	
	/**
	 * 创建角色
	 */
	@Override
	public void createRole(final String data) {
		showLog("---createRole---");
		// Parsing and reporting run on the UI thread, so the snapshot fields are written from one
		// thread only.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try{
					// getString and getInt throw on a missing key. Any keys parsed before that
					// point have already replaced the snapshot, and no report is sent.
					JSONObject ob = new JSONObject(data);
					roleId = ob.getString("roleId");
					serverId = ob.getInt("serverId");
					serverName = ob.getString("serverName");
					roleName = ob.getString("roleName");
					regTime = ob.getInt("regTime");
					
					// A new role starts at level 1 with no guild; coins and VIP level come from the
					// payload when it has them, else 0. They replace what an earlier role left.
					roleLevel = 1;
					diamond = ob.optInt("diamond");
					guildName = "";
					vipLevel = ob.optInt("vipLevel");
					showLog("createRole->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:"+ serverId + ",serverName:" + serverName + ",diamond:" + diamond + ",vipLevel:" + vipLevel + ",regTime:" + regTime + ",guildName:" + guildName);	
					// Reported with type 2 only after every field above has been set.
					submitExtraData(2);
				}catch(JSONException ex){
					Log.e(TAG,"创建角色异常->data:"+data);
					ex.printStackTrace();
				}
			}
		});
	}

	@Override
	public void destroy() {
		SuperSYSDK.getInstance().onDestroy();
		super.destroy();
	}
	
	@Override
	public void enterScene(final String data) {
		showLog("---enterScene---");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					JSONObject ob = new JSONObject(data);
					roleId = ob.getString("roleId");
					roleName = ob.getString("roleName");
					// The level key here is "level". createRole reads no level, and pay reads
					// "roleLevel".
					roleLevel = ob.getInt("level");
					serverId = ob.getInt("serverId");
					serverName = ob.getString("serverName");
					// Unlike createRole, diamond and vipLevel are required here. A payload without
					// them aborts the whole update.
					diamond = ob.getInt("diamond");
					guildName = ob.getString("guildName");
					vipLevel = ob.getInt("vipLevel");
					regTime = ob.getInt("regTime");
					showLog("enterScene->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:"+ serverId + ",serverName:" + serverName + ",diamond:" + diamond + ",vipLevel:" + vipLevel + ",regTime:" + regTime + ",guildName:" + guildName);
					// Two reports, first type 1 and then type 3, both built from the same
					// snapshot.
					submitExtraData(1);
					submitExtraData(3);
				}catch(JSONException ex){
					Log.e(TAG,"进入游戏异常->data:"+data);
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 通知Unity初始化成功（SDK在init2中初始化）
	 */
	@Override
	public void init() {
		showLog("---init---");
		showLog("初始化成功");
		// Sends "1_success" to the "driver" object's SDKKitOnResponse at once, whatever state the
		// SDK is in.
		UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
	}
	@Override
	public void init2(final Bundle savedInstanceState) {
		showLog("---OnCreate---");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// One listener receives every SDK callback: init, login, logout, pay and account
				// switch.
				SuperSYSDK.getInstance().init(GameSDK.this.activity, new SuperSYInitListener() {
					@Override
					public void onInitResult(int code, String msg) {
						Log.d("SuperSYSDK", "init result."+"code:"+code+";msg:"+msg);
						// Codes other than 1 and 2 are only seen in the log line above.
						switch(code){
							case 1:
								Log.d("SuperSYSDK", "初始化成功");
								break;
							case 2:
								Log.d("SuperSYSDK", "初始化失败");
								break;
						}
					}

					@Override
					public void onLoginResult(int code, String userId, String token) {
						switch(code){
							// Only code 4 hands userId and token to
							// HaoyueUtils.unitySendLoginInfo. Code 5 and any other code leave
							// Unity untouched.
							case 4:
								showLog("登录成功:userID:"+userId);
								HaoyueUtils.unitySendLoginInfo(userId, token);
								break;
							case 5:
								Log.d("SuperSYSDK", "登录失败");
								break;
						}
					}

					@Override
					public void onLogout() {
						showLog("悬浮登出");
						// First switches Unity back to its login view, then reopens the SDK login
						// after one second on a worker thread.
						UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView", "other");
						new Thread(new Runnable() {
							@Override
							public void run() {
								try{
									Thread.sleep(1000);
									// login() posts the SDK call to the UI thread itself, so this
									// worker thread only waits and triggers it.
									login();
								}catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onPayResult(int code, String msg) {
						Log.d("SuperSYSDK", "pay result. code:"+code+";msg:"+msg);
						// Pay results are only logged; nothing here informs Unity of success,
						// failure or cancel.
						switch (code){
							case 10:
								Log.d("SuperSYSDK", "支付成功");
								break;
							case 11:
								Log.d("SuperSYSDK", "支付失败");
								break;
							case 33:
								Log.d("SuperSYSDK", "支付取消");
								break;
							case 34:
								Log.d("SuperSYSDK", "未知错误");
								break;
						}
					}

					@Override
					public void onSwitchAccount(String userId, String token) {
						showLog("onSwitchAccount：userID:"+userId);
						// An account switch is forwarded exactly like a successful login.
						HaoyueUtils.unitySendLoginInfo(userId, token);
					}
				});
			}
		});
	}

	/**
	 * 登录
	 */
	@Override
	public void login() {
		showLog("---login---");
		activity.runOnUiThread(new Runnable(){
			public void run() {
				SuperSYSDK.getInstance().login(GameSDK.this.activity);
			}
		});
	}
	
	/**
	 * 登出（注销）
	 */
	@Override
	public void logout() {
		showLog("---logout---");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				SuperSYSDK.getInstance().logout();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SuperSYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		SuperSYSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SuperSYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void pause() {
		SuperSYSDK.getInstance().onPause();
		super.pause();
	}

	@Override
	public void pay(final String data) {
		showLog("---pay---");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					JSONObject ob = new JSONObject(data);
					final String productId = ob.getString("goodsCode");//产品ID
					final String order = ob.getString("orderId");//订单号
					// Amount is read as an int and then converted, so 30 becomes "30" and later
					// 30.0f.
					final String amount = String.valueOf(ob.getInt("amount"));//金额
					String productNum = ob.getString("productNum");//产品数量
					String productName = ob.getString("productName");//产品名称
					final String roldId = ob.getString("roleId");
					final String rolName = ob.getString("roleName");
					final int rolLevel = ob.getInt("roleLevel");
					// This local string serverId hides the int field, so the payment uses the
					// payload's server and not the snapshot's.
					final String serverId = ob.getString("serverId");
					final String serversName = ob.getString("serverName");
					// The extension field carries GameSDKManager.getSDKType().
					String extParam = GameSDKManager.getSDKType();
					Log.e(TAG,"支付参数->productId:" + productId + ",order:" + order + ",amount:" + amount + ",productNum:" + productNum + ",productName:" + productName + ",roleId:" + roldId +",roleName:" + rolName + ",roleLevel:" + rolLevel + ",serverId:" + serverId + ",serverName:" + serversName + ",extParam:" + extParam);
					PayParams param = new PayParams();
					param.setOrderID(order);
					// For the "月卡" product the quantity is fixed at 1 and the description is "月卡".
					// Any other product takes its quantity from productNum and is described as
					// "钻石".
					if(productName.equals("月卡")){
						param.setBuyNum(1);
						param.setProductDesc("月卡");
					}
					else{
						param.setBuyNum(Integer.valueOf(productNum));
						param.setProductDesc("钻石");
					}
					// Coin count and VIP level come from the role snapshot, not from this payload,
					// so they reflect the last role event.
					param.setCoinNum(diamond);
					param.setPrice(Float.valueOf(amount));
					param.setProductId(productId);
					param.setProductName(productName);
					param.setRoleId(roldId);
					param.setRoleLevel(rolLevel);
					param.setRoleName(rolName);
					param.setServerId(serverId);
					param.setServerName(serversName);
					param.setVip(vipLevel + "");
					param.setExtension(extParam);
					SuperSYSDK.getInstance().pay(activity, param);
				}catch(JSONException ex){
					Log.e(TAG,"支付数据解析异常->data:"+data);
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * 退出游戏：调用SDK的exitSDK，在退出回调中弹出游戏的退出确认框。
	 */
	@Override
	public void quitGame() {
		showLog("---quitGame---");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Replaces the base behaviour of sending ShowQuitView to Unity. The SDK's exit
				// flow calls onGameExit, which shows the game's own dialog instead.
				SuperSYSDK.getInstance().exitSDK(new SuperSYExitListener() {
					@Override
					public void onGameExit() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("退出确认");
						builder.setMessage("主公，现在还早，要不要再玩一会？");
						// Cancelable, so back or a tap outside dismisses the dialog just like the
						// empty "好吧" button, and the game keeps running.
						builder.setCancelable(true);
						builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						});
						builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Reports type 5, then a worker thread waits one second before
								// finish() and System.exit(0) end the activity and the process.
								submitExtraData(5);
								new Thread(){
							    	public void run(){
									try{
										Thread.sleep(1000);
										activity.finish();
										System.exit(0);
									}catch (InterruptedException e) {
										e.printStackTrace();
									}
							        }
							    }.start();
							}
						});
						builder.show();
					}
				});
			}
		});
	}

	@Override
	public void restart() {
		SuperSYSDK.getInstance().onRestart();
		super.restart();
	}

	@Override
	public void resume() {
		SuperSYSDK.getInstance().onResume();
		super.resume();
	}

	/**
	 * 角色升级
	 */
	@Override
	public void roleUpgrade(final String data) {
		showLog("---roleUpgrade---");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try{
					// Reads the same keys as enterScene, all of them required, and sends a single
					// report of type 4.
					JSONObject ob = new JSONObject(data);
					roleId = ob.getString("roleId");
					roleName = ob.getString("roleName");
					roleLevel = ob.getInt("level");
					serverId = ob.getInt("serverId");
					serverName = ob.getString("serverName");
					diamond = ob.getInt("diamond");
					guildName = ob.getString("guildName");
					vipLevel = ob.getInt("vipLevel");
					regTime = ob.getInt("regTime");
					showLog("roleUpgrade->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:"+ serverId + ",serverName:" + serverName + ",diamond:" + diamond + ",vipLevel:" + vipLevel + ",regTime:" + regTime + ",guildName:" + guildName);
					submitExtraData(4);
				}catch(JSONException ex){
					Log.e(TAG,"角色升级异常->data:"+data);
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 设置用户ID（仅打印日志）
	 */
	@Override
	public void setUid(String uid) {
		showLog("uid:"+uid);
	}

	@Override
	public void start() {
		SuperSYSDK.getInstance().onStart();
		super.start();
	}

	@Override
	public void stop() {
		SuperSYSDK.getInstance().onStop();
		super.stop();
	}
}
