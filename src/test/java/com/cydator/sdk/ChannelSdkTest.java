/*
 * Drives the channel flow end to end under Robolectric. Each test starts GameActivity and calls
 * GameSDKManager as the game's scripts would. It then checks the messages the scripts receive, the
 * channel's log lines and the QuickSDK objects the plugin filled. Exit tests block System.exit and
 * record the status, and allowExit removes that guard after each test.
 */
package com.cydator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.iflytek.cloud.SpeechUtility;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.velvato.game.Game;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
	/**
	 * Shared role JSON at level 7 on server 3; roleUpgrade reuses it with the level swapped to 8.
	 */
	private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Lu\",\"level\":7,\"serverId\":3,"
			+ "\"serverName\":\"S3\",\"diamond\":50,\"guildName\":\"\",\"vipLevel\":2,\"regTime\":1700000000}";

	@Before
	public void startLoggedOut() {
		Game.start();
		QuickSSYSDK.getInstance().isLogin = false; // a fresh process has no session
	}

	@After
	public void allowExit() {
		// Runs after every test, since a guard left by blockExit would keep intercepting exits in
		// later tests.
		System.setSecurityManager(null);
	}

	private long count(String tag, String prefix) {
		// Counts log lines of one tag by prefix, so a checked call is counted however many details
		// follow.
		return Game.logs(tag).stream().filter(m -> m.startsWith(prefix)).count();
	}

	private long logins() {
		// Counts login answers, which start with code 2 and a JSON object; the code-1 init answer
		// does not match.
		return Game.received().stream().filter(m -> m.startsWith("driver.SDKKitOnResponse(2_{")).count();
	}

	@Test
	public void initAnswersSuccessAndCreatesSpeechUtility() {
		GameSDKManager.init();
		assertTrue(Game.received().contains("driver.SDKKitOnResponse(1_success)"));
		assertEquals("IFLYTEK_APP_ID", SpeechUtility.getUtility().getParameter("appid"));
	}

	@Test
	public void loginSendsUserIdAndToken() {
		GameSDKManager.login();
		// Read after login: the UToken that keepToken stored must carry the same user id as the
		// first message.
		String uid = SDKManager.getInstance().getUToken().getUserID();
		assertEquals(1, logins());
		assertTrue(Game.received().get(0).startsWith("driver.SDKKitOnResponse(2_{\"userid\":\"" + uid + "\",\"token\":\""));

		GameSDKManager.login(); // ignored while the session lasts
		assertEquals(1, logins());
	}

	@Test
	public void logoutShowsLoginViewAndLogsInAgainASecondLater() throws Exception {
		GameSDKManager.login();
		GameSDKManager.logout();
		// Logout first asks the scripts to show the login view, and at this point only the first
		// login answer has arrived.
		assertTrue(Game.received().contains("driver.ShowTencentLoginView(other)"));
		assertEquals(1, logins());
		// The second login arrives later; await keeps running the main looper for up to ten
		// seconds while it waits.
		Game.await(() -> logins() == 2);
	}

	@Test
	public void switchAccountSendsNewLoginInfo() {
		// Fires the channel's switch-account success directly, with no prior login. It must still
		// produce a login-style message and replace the kept UToken.
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "Second", "t2"));
		assertEquals("driver.SDKKitOnResponse(2_{\"userid\":\"u2\",\"token\":\"t2\"})", Game.received().get(0));
		assertEquals("u2", SDKManager.getInstance().getUToken().getUserID());
	}

	@Test
	public void roleReportsReachTheChannelByType() {
		GameSDKManager.login();
		GameSDKManager.createRole("{\"roleId\":\"r1\",\"serverId\":3,\"serverName\":\"S3\",\"roleName\":\"Lu\",\"regTime\":1}");
		// createRole yields two channel calls, one flagged create=true and one create=false.
		assertEquals(1, count("QuickSDK", "setGameRoleInfo create=true"));
		assertEquals(1, count("QuickSDK", "setGameRoleInfo create=false"));
		assertFalse(User.getInstance().isRoleCreated());
		// Fields missing from the JSON reach the channel as "0".
		assertEquals("0", User.getInstance().getGameRoleInfo().getGameBalance()); // a new role's, none given
		assertEquals("0", User.getInstance().getGameRoleInfo().getVipLevel());

		GameSDKManager.enterScene(ROLE); // type 1 sends nothing, type 3 once
		// 2 calls from createRole plus 1 from enterScene gives 3.
		assertEquals(3, count("QuickSDK", "setGameRoleInfo"));
		GameSDKManager.roleUpgrade(ROLE.replace("\"level\":7", "\"level\":8"));
		// One more for the upgrade gives 4.
		assertEquals(4, count("QuickSDK", "setGameRoleInfo"));
		// The stored role now carries the new level 8 and keeps role id r1.
		assertEquals("8", User.getInstance().getGameRoleInfo().getGameRoleLevel());
		assertEquals("r1", User.getInstance().getGameRoleInfo().getGameRoleID());
	}

	@Test
	public void payBuildsTheOrderAndLogsUnpaidResult() {
		GameSDKManager.login();
		// productNum is a string; the order's count of 300 comes from parsing it.
		GameSDKManager.pay("{\"goodsCode\":\"g6\",\"orderId\":\"cp-42\",\"amount\":30,\"productNum\":\"300\","
				+ "\"productName\":\"钻石\",\"roleId\":\"r1\",\"roleName\":\"Lu\",\"roleLevel\":7,"
				+ "\"serverId\":\"3\",\"serverName\":\"\"}");
		OrderInfo order = Payment.getInstance().getOrder();
		assertEquals("cp-42", order.getCpOrderID());
		// The game's orderId becomes both the channel's cp order id and its extras.
		assertEquals("cp-42", order.getExtrasParams());
		assertEquals(30.0, order.getAmount(), 0);
		assertEquals(300, order.getCount());
		assertEquals("g6", order.getGoodsID());
		// serverName was empty, yet the logged order carries ServerName=1区.
		assertTrue(Game.logs("quick&&185").get(0).contains("ServerName=1区"));
		// The result comes back as code 11, which SDKManager.onResult routes to onPayResult.
		assertTrue(Game.logs("SuperSYSDK").contains("pay result. code:11;msg:payfail"));
	}

	@Test
	public void monthCardBuysOneUnit() {
		GameSDKManager.login();
		// productNum "x" is not a number, yet the order still counts one unit and keeps the
		// product name.
		GameSDKManager.pay("{\"goodsCode\":\"m\",\"orderId\":\"cp-1\",\"amount\":25,\"productNum\":\"x\","
				+ "\"productName\":\"月卡\",\"roleId\":\"r1\",\"roleName\":\"Lu\",\"roleLevel\":7,"
				+ "\"serverId\":\"3\",\"serverName\":\"S3\"}");
		assertEquals(1, Payment.getInstance().getOrder().getCount());
		assertEquals("月卡", Payment.getInstance().getOrder().getGoodsName());
	}

	@Test
	public void quitShowsExitDialogAndLaterReportsAndEnds() throws Exception {
		// Installed first so the delayed System.exit below is recorded instead of ending the JVM.
		Game.blockExit();
		GameSDKManager.login();
		GameSDKManager.quitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
		// The positive button only closes the dialog. The later report count of 1 and the empty
		// exits list show it neither reports nor exits.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		GameSDKManager.quitGame();
		// The neutral button reports the role once, then ends the game later rather than inside
		// the click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count("QuickSDK", "setGameRoleInfo create=false"));
		assertTrue(Game.exits.isEmpty());
		// await runs the looper until the guard catches the delayed System.exit.
		Game.await(() -> !Game.exits.isEmpty());
		assertTrue(SDKManager.getInstance().getContext().isFinishing());
	}

	@Test
	public void backKeyRunsChannelExitFlow() {
		Game.blockExit();
		// Back runs the channel's exit, which exits with status 0 at once, unlike quitGame's
		// delayed exit.
		GameSDKManager.backPressed();
		assertTrue(Game.logs("QuickSDK").contains("Sdk.exit"));
		assertEquals("[0]", Game.exits.toString());
		assertTrue(SDKManager.getInstance().getContext().isFinishing());
	}
}
