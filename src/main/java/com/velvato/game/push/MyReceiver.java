/*
 * A broadcast receiver that turns pulled server data into notifications. PullService's alarm sends
 * it a pull broadcast every 20 seconds. On each one, onPullData first posts up to ten due items
 * from the static, time-sorted pushItems list, then calls doPullData to refresh that list from the
 * server at most once per KJPushConfig.PULL_INTERVAL. The list is shared between the broadcast
 * thread and OkHttp's callback thread, so both touch it inside synchronized(MyReceiver.class). The
 * "data" preferences hold the device id and URL written by PullService, plus last_pull_time and
 * last_notify_time, which throttle requests and keep an item from being shown twice.
 */
package com.velvato.game.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.velvato.game.ResUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReceiver extends PushReceiver {

    /**
     * Seeded from the clock and used only for notification ids, so separate notifications rarely
     * share an id and replace one another.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * Static, so items survive between broadcasts while the process lives. It stays null until the
     * first pull with a device id, and a process restart empties it.
     */
    private static List<PushItem> pushItems = null;

    @Override
    public void onPullData(Context c, Intent intent) {
        HaoyueUtils.logUnity("onPullData:------------------");
        synchronized (MyReceiver.class) {
            if (pushItems != null) {
                // Posts at most ten notifications per broadcast. The loop stops early when
                // notifyIcon returns false, which happens when the list is empty or the earliest
                // item is not yet due.
                for (int i = 0; i < 10; i++) {
                    if (notifyIcon(c)) {

                    } else {
                        break;
                    }
                }
            }
        }
        // Runs after the loop and its request is asynchronous, so items fetched now are shown on
        // the next broadcast at the earliest.
        doPullData(c);
    }

    // 数据请求到后，添加数据到pushitems
    private void AddPushItem(PushItem pushItem) {
        // Deduplicates by Id with a linear scan, so an item the server returns on every pull is
        // queued only once. The caller already holds the class lock.
        for (int i = 0; i < pushItems.size(); i++) {
            if (pushItems.get(i).Id == pushItem.Id) {
                return;
            }
        }
        pushItems.add(pushItem);
    }

    private void doPullData(final Context ctx) {
        final SharedPreferences sp = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        long lastPullTime = sp.getLong("last_pull_time", 0);

        long cur = System.currentTimeMillis();
        // A last_pull_time of 0, meaning never pulled or reset after a failure, always lets the
        // request go out. Otherwise the request waits until PULL_INTERVAL ms have passed since the
        // last attempt.
        if (cur < lastPullTime + KJPushConfig.PULL_INTERVAL) {
            // 未到拉取间隔

        } else {

            // 目标deviceId
            String deviceId = sp.getString("android_device_id", "");
            HaoyueUtils.logUnity("deviceId:" + deviceId);
            String pullDataUrl = sp.getString("pull_data_url", "");
            HaoyueUtils.logUnity("pullUrl:" + pullDataUrl);
            if (deviceId == null || deviceId.isEmpty()) {
                HaoyueUtils.logUnity("deviceid为空");
            } else {

                // The list is created only here, so onPullData skips notifying until a device id
                // has been stored.
                if (pushItems == null) {
                    pushItems = new ArrayList<>();
                }
                final SharedPreferences.Editor e = sp.edit();
                // The time is stored before the request, so broadcasts that arrive while it is in
                // flight do not start another. onFailure resets it to 0 so the next broadcast
                // retries.
                e.putLong("last_pull_time", cur);
                e.commit();

                RequestBody formBody = new FormBody.Builder()
                        .add("imei", deviceId)
                        .build();
                ApiHttpClient.asyncPostRequest(pullDataUrl, formBody, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        HaoyueUtils.logUnity("onFailure:");
                        e.printStackTrace();
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putLong("last_pull_time", 0L);
                        ed.commit();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body is expected to be a JSON array of objects with id, title,
                            // content and startTime. startTime is in seconds and is multiplied by
                            // 1000 to match currentTimeMillis, so 90 becomes 90000. A missing key
                            // throws, in which case items parsed before it stay in the list but
                            // the sort is skipped.
                            String jsonStr = response.body().string();
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            int len = jsonArray.length();
                            HaoyueUtils.logUnity("getsucc:" + len);
                            synchronized (MyReceiver.class) {
                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    PushItem item = new PushItem();
                                    item.Id = Long.parseLong(obj.get("id").toString());
                                    item.title = obj.get("title").toString();
                                    item.content = obj.get("content").toString();
                                    item.time = Long.parseLong(obj.get("startTime").toString()) * 1000;
                                    AddPushItem(item);
                                }
                                // Sorts ascending by time so that index 0 holds the earliest item,
                                // which notifyIcon relies on.
                                Collections.sort(pushItems);
                            }
                        } catch (Exception e) {
                            HaoyueUtils.logUnity("push_exp1:" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private boolean notifyIcon(Context context) {
        // Returning false here ends the loop in onPullData.
        if (pushItems.size() == 0) {
            HaoyueUtils.logUnity("推送消息列表为空");
            return false;
        }
        PushItem item = pushItems.get(0);
        long now = System.currentTimeMillis();
        // The list is sorted, so if the earliest item is not due, no later item is either.
        if (now < item.time) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        long lastTime = sp.getLong("last_notify_time", 0L); // 上一条推送的时间
        // The item is removed whether or not it is shown, so one older than the last shown item is
        // dropped silently.
        pushItems.remove(0);

        // last_notify_time holds the time of the latest shown item. An item that a later pull adds
        // again has a time no greater than that and is not reposted; for example, with 5000
        // stored, an item at 4000 is skipped.
        if (item.time > lastTime) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(context, GameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // Tapping the notification opens GameActivity as the launcher would, reusing the
            // existing task if there is one.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);

            Notification notification = null;
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(pIntent)
                    .setSmallIcon(ResUtils.getDrawableResIDByName(context, "app_icon"))
                    .setWhen(item.getTime())
                    .setTicker(item.title)
                    .setAutoCancel(true)
                    .setContentTitle(item.title)
                    .setContentText(item.content);
            // Builder.build exists from API 16, and getNotification covers API 11 to 15. Below API
            // 11 nothing is posted, yet last_notify_time is still updated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = builder.getNotification();
            }

            if (notification != null) {
                notificationManager.notify(random.nextInt(), notification);
            }
            HaoyueUtils.logUnity("notify:" + item.Id + "," + lastTime);
            SharedPreferences.Editor e = sp.edit();
            e.putLong("last_notify_time", item.time);
            e.commit();
        }
        // Returns true even when the item was skipped, so the loop moves on to the next one.
        return true;
    }

    @Override
    public void onNetworkStateChange(Context context, Intent intent) {

    }

    @Override
    public void onScreenOff(Context context, Intent intent) {

    }

    @Override
    public void onScreenOn(Context context, Intent intent) {

    }

    /**
     * Reads the device id from preferences. If it is empty, it falls back to the "deviveid" file
     * on the SD path and caches a non-empty result.
     */
    private String getDeviceId(Context ctx) {
        final SharedPreferences sp = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);

        String deviceId = sp.getString("android_device_id", "");
        if (deviceId.isEmpty()) {
            String path = HaoyueUtils.getSDPath() + "/" + "deviveid";
            deviceId = HaoyueUtils.readStringFromFile(path);
            HaoyueUtils.logUnity("deviceId file:" + deviceId.toString());
            if (deviceId != null && !deviceId.isEmpty()) {
                final SharedPreferences.Editor e = sp.edit();
                e.putString("android_device_id", deviceId);
                e.commit();
            }
        }

        return deviceId == null ? "" : deviceId;

    }

    /**
     * Joins every line of push.txt on external storage without line breaks. It returns "" when the
     * file is absent, and also returns "" with a toast when storage is not mounted or reading
     * fails.
     */
    private String readFromFile(Context context) {
        String str = "";
        String results = "";
        String strsd = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 使用系统环境变量获取sd路径
            strsd = Environment.getExternalStorageDirectory().getPath();
            File f = new File(strsd + "/push.txt");

            try {


                if (f.exists()) {
                    InputStream instream = new BufferedInputStream(
                            new FileInputStream(f));
                    BufferedReader br = new BufferedReader(new InputStreamReader(instream, "UTF-8"));

                    while ((str = br.readLine()) != null) {
                        results += str;
                    }
                    br.close();
                    instream.close();

                }


            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                results = "";
            }
        } else {
            Toast.makeText(context, "未发现SD卡！", Toast.LENGTH_LONG).show();

        }

        return results;
    }
}
