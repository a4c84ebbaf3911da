/*
 * Nothing is asserted here, so the test passes unless Game.start, GameSDKManager.init or
 * GameSDKManager.login throws. Its output is the list Game.received returns, printed one message
 * per line.
 */
package com.velvato.game;

import com.velvato.game.sdks.GameSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: Android (Robolectric) starts GameActivity, then this plays the game's
 * part, init and login, and prints what the game receives. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

	@Test
	public void run() {
		Game.start();
		GameSDKManager.init();
		GameSDKManager.login();
		for (String message : Game.received()) {
			System.out.println("game received: " + message);
		}
	}
}
