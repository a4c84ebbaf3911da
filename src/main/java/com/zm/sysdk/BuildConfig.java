package com.zm.sysdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
