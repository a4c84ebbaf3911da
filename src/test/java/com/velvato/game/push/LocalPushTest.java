/*
 * Runs the pull-based local push from start to finish. startPush has the game send "StartPush"
 * through GameSDKManager.extFunc with a device id and a MockWebServer pull URL. It then checks
 * that the started intent resolves to PullService and runs that service. fireAlarm sends the
 * repeating alarm and waits until ApiHttpClient has no call running. Before each test a fresh
 * MockWebServer is started, and it is shut down after. The tests read what reaches the server, the
 * "data" preferences, Game.received, the "Unity" log and the posted notifications.
 */
package com.velvato.game.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.velvato.game.Game;
import com.velvato.game.sdks.GameSDKManager;
import com.zm.sysdk.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final MockWebServer server = new MockWebServer();

	@Before
	public void startServer() throws Exception {
		server.start();
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	/** The game starts push; Android starts the service that the intent resolves to. */
	private void startPush(String deviceId) throws Exception {
		Game.start();
		GameSDKManager.extFunc("StartPush", new JSONObject().put("deviceId", deviceId)
				.put("pullDataUrl", server.url("/pull").toString()).toString());
		// Robolectric records a started service but does not run it. So the intent is first
		// checked against the package manager, then PullService is built and given onStartCommand
		// by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PullService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		Robolectric.buildService(PullService.class, started).create().startCommand(0, 1);
	}

	private void fireAlarm() throws Exception {
		// Only the next scheduled alarm is examined, and its repeat interval must be 20000 ms.
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(20000, alarm.getIntervalMs());
		alarm.operation.send();
		// Idling the main looper runs whatever the alarm's delivery posted before the test waits
		// on the HTTP client.
		shadowOf(Looper.getMainLooper()).idle();
		// Waits until OkHttp's dispatcher has no running calls, so a pull's response has been
		// handled before the notifications are read.
		Game.await(() -> ApiHttpClient.getHttpClient().dispatcher().runningCallsCount() == 0);
	}

	private List<Notification> posted() {
		// Notifications without a title are left out, so only pushed items that carry one are
		// counted.
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
				.filter(n -> n.extras.getString(Notification.EXTRA_TITLE) != null).collect(Collectors.toList());
	}

	@Test
	public void pulledItemsBecomeNotificationsWhenDueOnceEach() throws Exception {
		// Times are epoch seconds. Items 1 and 2 started 100 s and 50 s ago, so they are due; item
		// 3 starts in an hour. The server sends them in the order 2, 3, 1.
		long now = System.currentTimeMillis() / 1000;
		server.enqueue(new MockResponse().setBody("[{\"id\":2,\"title\":\"B\",\"content\":\"b\",\"startTime\":" + (now - 50)
				+ "},{\"id\":3,\"title\":\"Later\",\"content\":\"c\",\"startTime\":" + (now + 3600)
				+ "},{\"id\":1,\"title\":\"A\",\"content\":\"a\",\"startTime\":" + (now - 100) + "}]"));
		startPush("dev-1");
		// StartPush must report SetCustomPushOpen to the game. It must also save the device id and
		// the pull URL in the "data" preferences under android_device_id and pull_data_url.
		assertTrue(Game.received().contains("driver.SetCustomPushOpen()"));
		SharedPreferences data = app.getSharedPreferences("data", 0);
		assertEquals("dev-1", data.getString("android_device_id", ""));
		assertEquals(server.url("/pull").toString(), data.getString("pull_data_url", ""));

		// The first alarm only pulls: the body is imei=<device id>, and nothing is posted yet, so
		// pulled items wait for a later tick.
		fireAlarm();
		assertEquals("imei=dev-1", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
		assertTrue(posted().isEmpty());

		// The second alarm posts the two due items but not item 3.
		fireAlarm();
		List<Notification> posted = posted();
		assertEquals(2, posted.size());
		// The small icon must be the app_icon drawable.
		assertEquals(R.drawable.app_icon, posted.get(0).getSmallIcon().getResId());
		List<String> notified = Game.logs("Unity").stream().filter(m -> m.startsWith("notify:")).collect(Collectors.toList());
		// The "notify:" lines come in the order 1 then 2, though the server sent 2 first. Here
		// start time and id give the same order.
		assertTrue(notified.get(0).startsWith("notify:1,") && notified.get(1).startsWith("notify:2,"));

		// A third alarm posts nothing new. The server still counts one request after three alarms,
		// so each item is notified once and later ticks here pull nothing more.
		fireAlarm();
		assertEquals(2, posted().size());
		assertEquals(1, server.getRequestCount());
	}

	@Test
	public void refusedServiceStartIsNotReportedAsOpen() {
		Game.start();
		Context refusing = new ContextWrapper(app) { // as Android refuses a start from the background
			@Override
			public ComponentName startService(Intent service) {
				throw new IllegalStateException("Not allowed to start service " + service);
			}
		};
		// startWork is called directly with a context whose startService throws. The exception
		// must not end in SetCustomPushOpen being sent to the game.
		KJPushManager.create().startWork(refusing, MyReceiver.class, "dev-1", server.url("/pull").toString());
		assertFalse(Game.received().contains("driver.SetCustomPushOpen()"));
	}

	@Test
	public void emptyDeviceIdPullsNothing() throws Exception {
		// Even with an empty device id, the alarm must still be scheduled with its 20000 ms
		// interval. Its tick must log "deviceid为空" and send no request.
		startPush("");
		fireAlarm();
		assertTrue(Game.logs("Unity").contains("deviceid为空"));
		assertEquals(0, server.getRequestCount());
	}
}
