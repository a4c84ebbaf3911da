/*
 * Adapts the QuickSDK channel library to the game's SDKManager. Initialisation reads a product
 * code and key, installs lifecycle forwarding and one notifier per channel event, then initialises
 * the channel SDK. Login, account-switch, payment, init and exit outcomes arrive later through
 * those notifiers. They are passed to SDKManager as numeric result codes or as JSON strings. The
 * gameContext activity and the isLogin flag are shared by every method, so initSDK(SDKParams) must
 * run before login, pay, submitUserInfo, logout or exit. isLogin is set by a successful login or
 * account switch, and it gates both login() and logout().
 */
package com.cydator.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

public class QuickSSYSDK  {
	/**
	 * Single shared object, created by the first getInstance() call.
	 */
	private static QuickSSYSDK instance = null;
	/**
	 * Activity taken from SDKManager in initSDK(); every channel call, the lifecycle adapter and
	 * the exit notifier use it, so it stays null until initialisation has run.
	 */
	private Activity gameContext;
	/**
	 * Stay empty if parseSDKParams cannot read the keys, and are then passed to Sdk.init as empty
	 * strings.
	 */
	private String productCode = "";
	private String productKey = "";
	/**
	 * Refreshed from SDKManager's user token at the start of each payment and each role
	 * submission.
	 */
	String uid = "";
	/**
	 * True from a successful login or account switch until the next logout; while it is set,
	 * login() does nothing.
	 */
	boolean isLogin = false;

	/**
	 * Returns the same object on every call after the first.
	 */
	public static QuickSSYSDK getInstance() {
		if (instance == null) {
			instance = new QuickSSYSDK();
		}
		return instance;
	}

	/**
	 * Parameters must be parsed before initSDK() because it hands productCode and productKey to
	 * the channel SDK.
	 */
	public void initSDK(SDKParams sdkParams) {
		parseSDKParams(sdkParams);
		initSDK();
	}

	/**
	 * Any exception while reading either key is printed and swallowed, so the fields keep their
	 * previous values, empty by default.
	 */
	private void parseSDKParams(SDKParams sdkParams) {
		try {
			productCode = sdkParams.getString("PRODUCTCODE");
			productKey = sdkParams.getString("PRODUCTKEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSDK() {
		try {
			// The activity is fetched first because both the lifecycle adapter and the notifiers
			// registered next depend on it.
			gameContext = SDKManager.getInstance().getContext();
			// 初始化生命周期的回调监听
			initActivityLife();
			// 初始化QuickSDK的所有回调接口
			initListener();

			// Notifiers are registered before this call so the init outcome has a notifier to
			// reach; exceptions are printed and not rethrown, so the caller gets no failure signal
			// from here.
			Sdk.getInstance().init(gameContext, productCode, productKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each notifier turns one channel event into an SDKManager call; several failure paths only
	 * log or do nothing.
	 */
	private void initListener() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				// Success reports code 1; failure reports code 2 with the first error string
				// appended to "initfail".
				SDKManager.getInstance().onResult(1, "initSuccess");

			}

			@Override
			public void onFailed(String arg0, String arg1) {
				// 初始化失败
				SDKManager.getInstance().onResult(2, "initfail" + arg0);
			}

		});

		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// isLogin is set before the JSON is built, so the user counts as logged in even if
				// building the uid, channelid, username and token payload fails and nothing is
				// forwarded.
				final int channalID = Extend.getInstance().getChannelType();
				final String uid = userInfo.getUID();
				final String userName = userInfo.getUserName();
				final String token = userInfo.getToken();
				isLogin = true;
				try {
					JSONObject json = new JSONObject();
					json.put("uid", uid);
					json.put("channelid", channalID);
					json.put("username", userName);
					json.put("token", token);
					SDKManager.getInstance().onLoginResult(json.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onCancel() {
				// Cancel and failure are reported identically, as code 5 with "loginfail".
				SDKManager.getInstance().onResult(5, "loginfail");

			}

			@Override
			public void onFailed(String arg0, String arg1) {
				SDKManager.getInstance().onResult(5, "loginfail");

			}

		});

		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {

				Log.d("Quick&&185", "logoutSuccess");
				// onLogout is forwarded only while isLogin is still true, after which the flag is
				// cleared; if logout() has already cleared it, SDKManager is not told again.
				if (isLogin) {
					SDKManager.getInstance().onLogout();
					isLogin = false;
				}

			}

			@Override
			public void onFailed(String arg0, String arg1) {
				Log.d("Quick&&185", "Fail");

			}

		});

		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				// Builds the same payload as login success but delivers it through
				// onSwitchAccount; a cancelled or failed switch reports nothing.
				final int channalID = Extend.getInstance().getChannelType();
				final String uid = userInfo.getUID();
				final String userName = userInfo.getUserName();
				final String token = userInfo.getToken();
				isLogin = true;
				try {
					JSONObject json = new JSONObject();
					json.put("uid", uid);
					json.put("channelid", channalID);
					json.put("username", userName);
					json.put("token", token);
					SDKManager.getInstance().onSwitchAccount(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onFailed(String arg0, String arg1) {

			}

		});

		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

			@Override
			public void onSuccess(String arg0, String arg3, String arg1) {
				// Payment outcomes map to code 10 for success, 11 for failure and 33 for cancel;
				// the order strings supplied by the channel are not forwarded.
				SDKManager.getInstance().onResult(10, "paysuccess");

			}

			@Override
			public void onFailed(String arg0, String arg3, String arg1) {

				SDKManager.getInstance().onResult(11, "payfail");
			}

			@Override
			public void onCancel(String arg0) {
				SDKManager.getInstance().onResult(33, "paycancel");

			}

		});

		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				// Finishes the activity and then terminates the whole process, so nothing after
				// this runs; a failed exit is ignored.
				gameContext.finish();
				System.exit(0);
			}

			@Override
			public void onFailed(String arg0, String arg1) {

			}
		});
	}

	private void initActivityLife() {
		// Routes each activity lifecycle event to the matching channel SDK call, using gameContext
		// as the activity.
		SDKManager.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onCreate() {
				super.onCreate();
				// onCreate also calls Sdk.onStart right away, so the channel SDK gets a start
				// event at creation as well as on later onStart events.
				Sdk.getInstance().onCreate(gameContext);
				Log.d("quick&185SDK", "---------onCreate---------");
				Sdk.getInstance().onStart(gameContext);
				Log.d("quick&185SDK", "---------onstart1---------");
			}

			@Override
			public void onStart() {
				super.onStart();
				Sdk.getInstance().onStart(gameContext);
				Log.d("quick&185SDK", "---------onstart2---------");
			}

			@Override
			public void onRestart() {
				super.onRestart();
				Sdk.getInstance().onRestart(gameContext);
				Log.d("quick&185SDK", "---------onRestart---------");
			}

			@Override
			public void onPause() {
				super.onPause();
				Sdk.getInstance().onPause(gameContext);
				Log.d("quick&185SDK", "---------onPause---------");


			}

			@Override
			public void onResume() {
				super.onResume();
				Sdk.getInstance().onResume(gameContext);
				Log.d("quick&185SDK", "---------onResume---------");
			}

			@Override
			public void onStop() {
				super.onStop();
				Sdk.getInstance().onStop(gameContext);

				Log.d("quick&185SDK", "---------onStop---------");
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				Sdk.getInstance().onDestroy(gameContext);
			}

			@Override
			public void onNewIntent(Intent newIntent) {
				super.onNewIntent(newIntent);
				Sdk.getInstance().onNewIntent(newIntent);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
										 Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				Sdk.getInstance().onActivityResult(gameContext, requestCode, resultCode, data);
			}

			@Override
			public void onBackPressed() {
				// super is not called here; the back press starts the channel exit flow, whose
				// success notifier ends the process.
				Log.d("quick&185SDK", "====onBackPress====");
				exit();
			}
		});
	}

	/**
	 * Ignored while isLogin is true; the channel login UI is launched on the UI thread and its
	 * result comes back through the LoginNotifier.
	 */
	public void login() {

		if (!isLogin) {
			try {

				gameContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						User.getInstance().login(gameContext);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void pay(PayParams payParams) {
		try {
			uid = SDKManager.getInstance().getUToken().getUserID();
			// Empty role fields fall back to fixed defaults, such as server "1" and role name
			// "Name", so the channel always receives non-empty values; the role ID is passed
			// through unchanged.
			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			//区服ID
			gameRoleInfo.setServerID(SDKTools.isNullOrEmpty(payParams.getServerId()) ? "1"
					: payParams.getServerId());
			//区服名称
			gameRoleInfo.setServerName(SDKTools.isNullOrEmpty(payParams.getServerName()) ? "1区"
					: payParams.getServerName());
			//角色名称
			gameRoleInfo.setGameRoleName(SDKTools.isNullOrEmpty(payParams.getRoleName()) ? "Name"
					: payParams.getRoleName());
			//角色ID
			gameRoleInfo.setGameRoleID(payParams.getRoleId());
			//用户等级
			gameRoleInfo.setGameUserLevel(SDKTools.isNullOrEmpty(payParams.getRoleLevel() + "") ? "1"
					: payParams.getRoleLevel() + "");
			//VIP等级
			gameRoleInfo.setVipLevel(SDKTools.isNullOrEmpty(payParams.getVip()) ? "1"
					: payParams.getVip());
			//游戏币或钻石余额
			gameRoleInfo.setGameBalance(SDKTools.isNullOrEmpty(payParams.getCoinNum() + "") ? "1"
					: payParams.getCoinNum() + "");
			//公会
			gameRoleInfo.setPartyName(SDKTools.isNullOrEmpty(payParams.getProductName()) ? "name"
					: payParams.getProductName());
			OrderInfo orderInfo = new OrderInfo();
			//CP订单号
			orderInfo.setCpOrderID(payParams.getOrderID());
			orderInfo.setGoodsName(payParams.getProductDesc()); //游戏商品名称
			orderInfo.setCount(payParams.getBuyNum());//商品的数量
			// Worked example: a price of 6.5 gives an amount of 7 and 6.49 gives 6, so any
			// fractional part is not kept.
			orderInfo.setAmount(Math.round(payParams.getPrice()));//订单金额，四舍五入取整
			orderInfo.setGoodsID(SDKTools.isNullOrEmpty(payParams.getProductId()) ? "1"
					: payParams.getProductId());
			orderInfo.setExtrasParams(payParams.getOrderID()); //透传参数，传CP订单号
			Log.d("quick&&185", "params: serverID=" + gameRoleInfo.getServerID() + "\n" + "ServerName="
					+ gameRoleInfo.getServerName() + "\n" + "GameRoleName=" + gameRoleInfo.getGameRoleName() + "\n"
					+ "GameRoleID=" + gameRoleInfo.getGameRoleID() + "\n" + "GameUserLevel="
					+ gameRoleInfo.getGameRoleLevel() + "\n" + "VipLevel=" + gameRoleInfo.getVipLevel() + "\n"
					+ "GameBalance=" + gameRoleInfo.getGameBalance() + "\n" + "PartyName=" + gameRoleInfo.getPartyName()
					+ "\n" + "OrderID=" + payParams.getOrderID() + "\n" + "Amount=" + orderInfo.getAmount() + "\n"
					+ "GoodsID=" + orderInfo.getGoodsID() + "\n" + "Count=" + orderInfo.getCount() + "\n");
			// The result arrives later through the PayNotifier; if building or sending the order
			// throws, the exception is printed and no pay result code is sent.
			Payment.getInstance().pay(gameContext, orderInfo, gameRoleInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the channel logout only when isLogin is set, and clears the flag at once instead of
	 * waiting for the LogoutNotifier.
	 */
	public void logout() {

		try {
			Log.d("Quick&&185", "logoutStart");
			if (isLogin) {
				User.getInstance().logout(gameContext);
				isLogin = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Data type 1 is skipped entirely; every other type builds a full GameRoleInfo, with defaults
	 * for empty fields, and reports it through setGameRoleInfo.
	 */
	public void submitUserInfo(UserExtraData extraData) {
		try {
			if (extraData.getDataType() != 1) {
				uid = SDKManager.getInstance().getUToken().getUserID();
				GameRoleInfo gameRoleInfo = new GameRoleInfo();
				gameRoleInfo.setServerID(SDKTools.isNullOrEmpty(extraData.getServerID() + "")
						? "1" : extraData.getServerID() + "");
				gameRoleInfo.setServerName(SDKTools.isNullOrEmpty(extraData.getServerName()) ? "1区"
						: extraData.getServerName());
				gameRoleInfo.setGameRoleName(SDKTools.isNullOrEmpty(extraData.getRoleName()) ? "Name"
						: extraData.getRoleName());
				gameRoleInfo.setGameRoleID(extraData.getRoleID());
				gameRoleInfo.setGameBalance(SDKTools.isNullOrEmpty(extraData.getMoneyNum() + "") ? "1"
						: extraData.getMoneyNum() + "");
				gameRoleInfo.setVipLevel(SDKTools.isNullOrEmpty(extraData.getVip()) ? "1"
						: extraData.getVip());
				gameRoleInfo.setGameUserLevel(SDKTools.isNullOrEmpty(extraData.getRoleLevel()) ? "1"
						: extraData.getRoleLevel());
				gameRoleInfo.setPartyName(SDKTools.isNullOrEmpty(extraData.getPartyName()) ? "name"
						: extraData.getPartyName());
				gameRoleInfo.setRoleCreateTime(SDKTools.isNullOrEmpty(
						extraData.getRoleCreateTime() + "") ? "1" : extraData.getRoleCreateTime() + "");
				gameRoleInfo.setPartyId(SDKTools.isNullOrEmpty(extraData.getPartyID()) ? "1"
						: extraData.getPartyID());
				gameRoleInfo.setGameRoleGender(SDKTools.isNullOrEmpty(extraData.getRoleGender() + "") ? "1"
						: extraData.getRoleGender() + "");
				gameRoleInfo.setGameRolePower(SDKTools.isNullOrEmpty(extraData.getPower()) ? "1"
						: extraData.getPower());
				gameRoleInfo.setPartyRoleId(SDKTools.isNullOrEmpty(extraData.getPartyMasterID()) ? "1"
						: extraData.getPartyMasterID());
				gameRoleInfo.setPartyRoleName(SDKTools.isNullOrEmpty(extraData.getPartyMasterName()) ? "1"
						: extraData.getPartyMasterName());
				gameRoleInfo.setProfessionId(SDKTools.isNullOrEmpty(extraData.getProfessionID()) ? "1"
						: extraData.getProfessionID());
				gameRoleInfo.setProfession(SDKTools.isNullOrEmpty(extraData.getProfessionName()) ? "1"
						: extraData.getProfessionName());
				// The friend list field is filled with the role ID, defaulting to "1" when that is
				// empty.
				gameRoleInfo.setFriendlist(SDKTools.isNullOrEmpty(extraData.getRoleID()) ? "1"
						: extraData.getRoleID());

				Log.d("quick&&185",
						"params: serverID=" + gameRoleInfo.getServerID() + "\n" + "ServerName="
								+ gameRoleInfo.getServerName() + "\n" + "GameRoleName="
								+ gameRoleInfo.getGameRoleName() + "\n" + "GameRoleID="
								+ gameRoleInfo.getGameRoleID() + "\n" + "GameUserLevel="
								+ gameRoleInfo.getGameRoleLevel() + "\n" + "VipLevel="
								+ gameRoleInfo.getVipLevel() + "\n" + "GameBalance="
								+ gameRoleInfo.getGameBalance() + "\n" + "PartyName="
								+ gameRoleInfo.getPartyName() + "\n" + "RoleCreateTime="
								+ gameRoleInfo.getRoleCreateTime() + "\n" + "PartyId="
								+ gameRoleInfo.getPartyId() + "\n" + "GameRoleGender="
								+ gameRoleInfo.getGameRoleGender() + "\n" + "GameRolePower="
								+ gameRoleInfo.getGameRolePower() + "\n" + "PartyRoleId="
								+ gameRoleInfo.getPartyRoleId() + "\n" + "PartyRoleName="
								+ gameRoleInfo.getPartyRoleName() + "\n" + "ProfessionId="
								+ gameRoleInfo.getProfessionId() + "\n" + "Profession="
								+ gameRoleInfo.getProfession() + "\n" + "Friendlist="
								+ gameRoleInfo.getFriendlist());
				// 如果是创建角色的话 设置第三个参数
				if (extraData.getDataType() == 2) {
					// For type 2 the role info is sent first with true, and the next check, which
					// holds for every type that gets this far, sends it again with false, so a
					// role creation produces two calls.
					Log.d("submitUserInfo", "createRloe:" + gameRoleInfo.toString());
					User.getInstance().setGameRoleInfo(gameContext, gameRoleInfo, true);
				}
				if (extraData.getDataType() != 1) {
					User.getInstance().setGameRoleInfo(gameContext, gameRoleInfo, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the channel exit flow; the process ends only when the ExitNotifier reports success.
	 */
	public void exit() {
		try {
			Log.d("Quick&&185", "exit");
			Sdk.getInstance().exit(gameContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
