/*
 * Checks that removing PRODUCTKEY from the app's meta-data makes channel init log failure. A later
 * login must then log failure too, with no message reaching the game.
 */
package com.cydator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.velvato.game.Game;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelInitFailureTest {

	@Test
	public void missingProductKeyFailsInitAndThenLogin() {
		Context app = RuntimeEnvironment.getApplication();
		// Must run before Game.start, since SuperSYSDK.init reads the meta-data during the
		// activity's launch.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("PRODUCTKEY");
		Game.start();
		// The log line checked here is the init-failure message.
		assertTrue(Game.logs("SuperSYSDK").contains("初始化失败"));

		GameSDKManager.login();
		assertTrue(Game.logs("SuperSYSDK").contains("登录失败"));
		// Neither failure may send anything to the game's scripts.
		assertEquals(0, Game.received().size());
	}
}
