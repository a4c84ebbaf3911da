/*
 * Holds the push pull interval: 30 * 60 * 1000 = 1,800,000 ms, thirty minutes.
 */
package com.velvato.game.push;

public class KJPushConfig {
    // 两次拉取推送数据的最小间隔（毫秒）
    public static final long PULL_INTERVAL = 30 * 60 * 1000L;
}
