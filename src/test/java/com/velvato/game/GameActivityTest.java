/*
 * Checks the activity's wiring into GameSDKManager and its defaults. Launch sets This, loads
 * GameSDK and succeeds at channel init. Pause and resume reach both the plugin and QuickSDK logs.
 * SDK type codes are padded, and push ids come from meta-data. The default SDK's optional calls
 * send nothing and leave the activity running.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velvato.game.sdks.GameSDK;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void startLoadsGameSdkAndForwardsLifecycleToChannel() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		assertSame(controller.get(), GameActivity.This);
		assertTrue(GameSDKManager.initInstance() instanceof GameSDK);
		// Code 1 is the init result that SDKManager.onResult routes to onInitResult.
		assertTrue(Game.logs("SuperSYSDK").contains("init result.code:1;msg:initSuccess"));

		// Pause and then resume must each reach the channel: one plugin log line and two QuickSDK
		// lines show it.
		controller.pause().resume();
		assertTrue(Game.logs("quick&185SDK").contains("---------onPause---------"));
		assertTrue(Game.logs("QuickSDK").contains("Sdk.onPause"));
		assertTrue(Game.logs("QuickSDK").contains("Sdk.onResume"));
	}

	@Test
	public void sdkTypeIsPaddedToSixAndLongCodesKept() {
		Game.start();
		GameSDKManager.setSDKType("64");
		// Codes shorter than six digits are left-padded with zeros, so 64 becomes 000064; a
		// seven-digit code stays as given.
		assertEquals("000064", GameSDKManager.getSDKType());
		GameSDKManager.setSDKType("1234567");
		assertEquals("1234567", GameSDKManager.getSDKType());
	}

	@Test
	public void pushIdsComeFromMetaDataWithoutPrefix() {
		Game.start();
		// Both ids must equal the meta-data values with no prefix left on them.
		assertEquals("1000000001", GameSDKManager.getPushAppId());
		assertEquals("5100000000001", GameSDKManager.getPushKey());
	}

	@Test
	public void defaultSdkCallsDoNothing() {
		Game.start();
		GameSDKManager.userCenter();
		GameSDKManager.realNameRegister();
		GameSDKManager.auth("a");
		GameSDKManager.switchAccount();
		GameSDKManager.setGoodsCode("g");
		GameSDKManager.payFeedback("o");
		GameSDKManager.uploadScore("1", "k");
		GameSDKManager.loginStastic("i");
		GameSDKManager.finish();
		GameSDKManager.extFunc("Other", "{}");
		// None of the calls, finish included, may message the scripts or finish the activity.
		assertTrue(Game.received().isEmpty());
		assertFalse(GameActivity.This.isFinishing());
	}
}
