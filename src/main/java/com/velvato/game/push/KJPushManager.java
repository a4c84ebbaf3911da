/*
 * A process-wide singleton that starts and stops push pulling. startWork stores the context and
 * receiver class in static fields and starts the pull service with the device id and URL. Only if
 * that start succeeds does it go on to the receiver step and tell the game that custom push is on.
 * stopWork acts only after a startWork has set isRunning.
 */
package com.velvato.game.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvato.game.HaoyueUtils;

public class KJPushManager {
    public static KJPushManager create() {
        // The holder class is initialized on first access, so the instance is created lazily under
        // the JVM's class-initialization locking.
        return KJPushManagerHolder.instance;
    }

    private KJPushManager() {
    }

    /**
     * Guards stopWork so it does nothing unless startWork has run.
     */
    private static boolean isRunning = false;
    static Class<?> receiverClazz;

    public static Context cxt;

    // 开始
    public void startWork(Context cxt, Class<? extends PushReceiver> receiverClazz, String androidDeviceId, String pullDataUrl) {
        HaoyueUtils.logUnity("startWork:" + (cxt == null));
        KJPushManager.cxt = cxt;
        KJPushManager.isRunning = true;
        KJPushManager.receiverClazz = receiverClazz;
        // The service saves the id and URL for later pulls. If starting it throws, no message is
        // sent to the game.
        if (!startPullService(androidDeviceId, pullDataUrl)) {
            return;
        }
        startReceiver();

        HaoyueUtils.sendU3dMessage("SetCustomPushOpen", null);
    }

    // 停止
    public void stopWork() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        stopReceiver();
    }

    // 拉取步骤一: 拉取服务
    private boolean startPullService(String androidDeviceId, String pullDataUrl) {
        try {
            // The action identifies the service, and setPackage limits resolution to this app's
            // own package.
            Intent intent = new Intent("org.mwygz.push.service.pull_service");
            intent.setPackage(cxt.getPackageName());
            intent.putExtra("android_device_id", androidDeviceId);
            intent.putExtra("pull_data_url", pullDataUrl);
            cxt.startService(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 拉取步骤二: 构建广播过滤器
    private void startReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        } catch (Exception e) {
        }

    }

    private void stopReceiver() {
    }


    public static class KJPushManagerHolder {
        private static KJPushManager instance = new KJPushManager();
    }

}
