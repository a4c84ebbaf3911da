/*
 * A foreground service that keeps the pull cycle going. onCreate sets a repeating RTC_WAKEUP alarm
 * that broadcasts the pull action to MyReceiver every 20 seconds, starting 3 seconds from now.
 * Each start command saves the device id and pull URL into the "data" preferences, where
 * MyReceiver reads them.
 */
package com.velvato.game.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class PullService extends Service {
    private AlarmManager mAlarmMgr;
    public static Context ctx;

    private void cancelRequestAlarm() {
        mAlarmMgr.cancel(getOperationIntent());
    }


    /**
     * The same intent and request code 0 produce a matching PendingIntent every time, which is
     * what lets cancel remove an alarm set earlier. FLAG_UPDATE_CURRENT keeps a single entry
     * instead of adding one.
     */
    private PendingIntent getOperationIntent() {
        Intent intent = new Intent(PullService.this, MyReceiver.class);
        intent.setAction("org.mwygz.push.receiver.pull");
        return PendingIntent.getBroadcast(PullService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void startRequestAlarm() {
        // 首先将之前的任务全部取消
        cancelRequestAlarm();

        // 然后开启一个无限重复的任务
        mAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 3000L, 20000L,
                getOperationIntent());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 提升当前服务优先级
        startForeground(1, new Notification());

        // 获取闹钟服务
        mAlarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        android.util.Log.e("Unity", "service onCreate:" + System.currentTimeMillis());

        // Called from onCreate, so the alarm is set once per service instance, not once per start
        // command.
        startRequestAlarm();

        // Stores the application context in a static field for other code to use.
        ctx = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消提升优先级的状态
        stopForeground(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String aid = intent.getStringExtra("android_device_id");
            String url = intent.getStringExtra("pull_data_url");
            android.util.Log.e("Unity", "service onStartCommand:" + aid + "," + url);

            // The URL is saved only together with a non-empty id, so a start command without an id
            // changes nothing.
            if (aid != null && !aid.isEmpty()) {
                final SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
                final SharedPreferences.Editor e = sp.edit();
                e.putString("android_device_id", aid);
                if (url != null && !url.isEmpty()) {
                    e.putString("pull_data_url", url);
                }
                e.commit();
            }
        }


        super.onStartCommand(intent, flags, startId);
        // If the system kills the service, START_REDELIVER_INTENT restarts it and hands back the
        // last intent, so the id and URL are written again.
        return START_REDELIVER_INTENT;
    }
}
