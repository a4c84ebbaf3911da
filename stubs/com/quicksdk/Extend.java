package com.quicksdk;

/**
 * Part of the QuickSDK stand-in (see README): the stand-in is no real channel, type 0.
 */
public class Extend {
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		// Always 0 in this stub; QuickSDK returns the type of the channel the app is packaged for.
		return 0;
	}
}
