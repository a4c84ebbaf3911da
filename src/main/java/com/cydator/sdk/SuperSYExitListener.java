/*
 * Callback that SuperSYSDK.exitSDK invokes at once, with no channel dialog shown first.
 */
package com.cydator.sdk;

/**
 * Called when the game is to show its own exit dialog.
 */
public interface SuperSYExitListener {
	void onGameExit();
}
