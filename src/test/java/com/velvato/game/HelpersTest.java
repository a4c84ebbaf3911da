/*
 * Checks the HaoyueUtils, ApiHttpClient and ResUtils helpers against Robolectric's Android. Before
 * each test, start calls Game.start and keeps the activity it returns. Each test then drives a
 * helper and compares its result with what the shadowed device, the files, the dialogs or a
 * MockWebServer show. Shadow settings, such as the active network or the external storage state,
 * are made inside the test that needs them. smallHelpersFollowTheirRules compares Game.received
 * with an exact list, so it relies on that list holding nothing from earlier steps when the test
 * begins.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.velvato.game.push.ApiHttpClient;
import com.zm.sysdk.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * The activity that Game.start returns; every helper that takes a Context or an Activity is
	 * handed this one.
	 */
	private GameActivity game;

	@Before
	public void start() {
		game = Game.start();
	}

	@Test
	public void deviceInfoIsReadFromTheDevice() throws IOException {
		String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
		long kB = Long.parseLong(memTotal.split("\\s+")[1]);
		// Worked example: a MemTotal of 8000000 kB must give getMEM "8000.0" (divided by 1000.0 as
		// a double) and getTotalMemory 8192000000 bytes (times 1024). That byte count needs a
		// long.
		assertEquals(String.valueOf(kB / 1000.0), HaoyueUtils.getMEM());
		assertEquals(kB * 1024, HaoyueUtils.getTotalMemory());

		DisplayMetrics metrics = game.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels + "X" + metrics.heightPixels, HaoyueUtils.getScreenPiexl(game));
		assertEquals(Build.VERSION.RELEASE, HaoyueUtils.getSystemVersion());
		assertEquals(Build.MODEL, HaoyueUtils.getPhoneModel());
		assertEquals(Build.CPU_ABI, HaoyueUtils.getCPU());
		// Ten characters fits a count of epoch seconds; milliseconds would need 13.
		assertEquals(10, HaoyueUtils.getTimestamp().length());
		// Only the order of the two sizes is checked, because both depend on the host disk.
		assertTrue(HaoyueUtils.getTotalInternalMemorySize() >= HaoyueUtils.getAvailableInternalMemorySize());
	}

	@Test
	public void netTypeFollowsTheActiveNetwork() {
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		// A connected TYPE_WIFI network must give "wifi" and count as available.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", HaoyueUtils.getNetType(game));
		assertTrue(HaoyueUtils.isNetworkAvailable(game));
		// A TYPE_MOBILE network, here with subtype 0, is expected to give "3g".
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("3g", HaoyueUtils.getNetType(game));
		// With no active network the type must be the empty string, not null, and the network must
		// count as unavailable.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", HaoyueUtils.getNetType(game));
		assertFalse(HaoyueUtils.isNetworkAvailable(game));
	}

	@Test
	public void fileHelpersWriteAppendAndReadBack() throws IOException {
		File file = new File(game.getCacheDir(), "s.txt");
		// Writing twice must leave only "second", so WriteStringToFile replaces the file's content
		// rather than appending. A file that does not exist must read back as null, not "".
		HaoyueUtils.WriteStringToFile(file.getPath(), "first");
		HaoyueUtils.WriteStringToFile(file.getPath(), "second");
		assertEquals("second", HaoyueUtils.readStringFromFile(file.getPath()));
		assertNull(HaoyueUtils.readStringFromFile(new File(game.getCacheDir(), "none").getPath()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card
		// Unlike WriteStringToFile, SaveLogFile must append to templog.txt under getSDPath and end
		// each entry with a newline. So "a" then "b" reads back as "a\nb\n".
		HaoyueUtils.SaveLogFile("a");
		HaoyueUtils.SaveLogFile("b");
		assertEquals("a\nb\n", HaoyueUtils.readStringFromFile(HaoyueUtils.getSDPath() + "/templog.txt"));

		// With true and version 12, the expected name is "main.", then 12, then ".", then the
		// package name, then ".obb".
		String obb = HaoyueUtils.getExpansionAPKFileName(game, true, 12);
		assertEquals("main.12.com.zm.sysdk.obb", obb);
		File saved = new File(HaoyueUtils.generateSaveFileName(game, obb));
		// Only the tail of the path is checked: the file must sit in Android/obb/com.zm.sysdk/.
		assertTrue(saved.getPath().endsWith("/Android/obb/com.zm.sysdk/" + obb));
		// mkdirs comes first because Files.write fails when the parent folder does not exist.
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), new byte[3]);
		assertTrue(HaoyueUtils.doesFileExist(game, obb, 3, true));
		// doesFileExist compares the file's length with the given size: 3 against 3 is true. With
		// 4 it is false either way. The last argument then decides what happens to the mismatched
		// file: false leaves it in place and true deletes it, as the exists checks after each call
		// show.
		assertFalse(HaoyueUtils.doesFileExist(game, obb, 4, false));
		assertTrue(saved.exists());
		assertFalse(HaoyueUtils.doesFileExist(game, obb, 4, true));
		assertFalse(saved.exists());
	}

	@Test
	public void uiHelpersShowDialogToastProgressAndUrl() {
		HaoyueUtils.alert("hello", game);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello", shadowOf(alert).getMessage().toString());
		// The label is expected on BUTTON_NEGATIVE, so moving it to another button slot fails this
		// check.
		assertEquals("确定", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertNotNull(alert.getWindow().getAttributes().token); // shown in the game's window

		// showTip takes no Context, so it must find one by itself to build a Toast; the text is
		// read back through ShadowToast.
		HaoyueUtils.showTip("tip");
		assertEquals("tip", ShadowToast.getTextOfLatestToast());

		// startProgress also takes no Context and must show a ProgressDialog at once.
		HaoyueUtils.startProgress("loading");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		HaoyueUtils.dimssProgress();
		// The main looper is idled before the check, so a dismissal that dimssProgress posts to
		// the main thread has run when isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());

		// A parseable URL must start an ACTION_VIEW activity whose data is exactly that string.
		// "not a url" must start nothing, so no intent for it may reach startActivity.
		HaoyueUtils.openUrl(game, "http://example.com/a");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/a", view.getDataString());
		HaoyueUtils.openUrl(game, "not a url");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void smallHelpersFollowTheirRules() {
		// The helper keeps state between calls. The first call is false, and a second call within
		// 60000 ms is true. With interval 0, a call is never counted as fast, even right after
		// another.
		assertFalse(HaoyueUtils.isFastDoubleClick(60000));
		assertTrue(HaoyueUtils.isFastDoubleClick(60000));
		assertFalse(HaoyueUtils.isFastDoubleClick(0));
		// join puts the separator only between items and must give "" for an empty list.
		assertEquals("a,b,c", HaoyueUtils.join(",", Arrays.asList("a", "b", "c")));
		assertEquals("", HaoyueUtils.join(",", Arrays.asList()));
		// Each byte must become two lower-case hex digits with a leading zero: 0x0a gives "0a" and
		// 0xff gives "ff". The sign of (byte) 0xff must therefore not show in the text.
		assertEquals("0aff", HaoyueUtils.convertHashToString(new byte[] {0x0a, (byte) 0xff}));

		// Each of the first three calls is expected to end as one message to the "driver" object,
		// seen in Game.received as "driver.method(message)". A null message must appear as empty
		// parentheses. Login info goes to SDKKitOnResponse as "2_" plus JSON whose channel_info is
		// an array. logout sends ShowTencentLoginView. logUnity adds nothing there and lands in
		// the "Unity" log instead.
		HaoyueUtils.sendU3dMessage("M", null);
		HaoyueUtils.unitySendLoginInfo("u", "t", "c1");
		HaoyueUtils.logout();
		HaoyueUtils.logUnity("hi");
		assertEquals(Arrays.asList("driver.M()", "driver.SDKKitOnResponse(2_{\"userid\":\"u\",\"token\":\"t\",\"channel_info\":[\"c1\"]})",
				"driver.ShowTencentLoginView()"), Game.received());
		assertTrue(Game.logs("Unity").contains("hi"));
	}

	@Test
	public void httpHelperSendsRequestsWithEncodedParams() throws Exception {
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("got"));
		server.enqueue(new MockResponse().setBody("posted"));
		String url = server.url("/api").toString();
		CompletableFuture<String> got = new CompletableFuture<>();
		// attachHttpGetParams must form-encode names and values: a space becomes +, & becomes %26,
		// and non-ASCII text is percent-encoded as UTF-8 bytes.
		ApiHttpClient.asyncGetRequest(ApiHttpClient.attachHttpGetParams(url,
				Arrays.asList(new BasicNameValuePair("q", "a b&c"), new BasicNameValuePair("n", "中"))), new Callback() {
					// onFailure completes the future with the error, so a failed call shows up in
					// get instead of leaving it waiting.
					public void onFailure(Call call, IOException e) { got.completeExceptionally(e); }
					public void onResponse(Call call, Response response) throws IOException { got.complete(response.body().string()); }
				});
		// The 5-second limit turns a callback that never comes into a failed test rather than a
		// hang.
		assertEquals("got", got.get(5, TimeUnit.SECONDS));
		assertEquals("/api?q=a+b%26c&n=%E4%B8%AD", server.takeRequest().getPath());

		// The form body encodes a space as %20, not as the + used in the query string, so imei "d
		// 1" must arrive as imei=d%201.
		ApiHttpClient.asyncPostRequest(ApiHttpClient.attachHttpGetParam(url, "k", "v"),
				new FormBody.Builder().add("imei", "d 1").build(), new Callback() {
					public void onFailure(Call call, IOException e) {}
					public void onResponse(Call call, Response response) {}
				});
		// This POST's callback ignores the response, so the test waits on the server with a
		// timeout until the request arrives.
		RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("/api?k=v", post.getPath());
		assertEquals("imei=d%201", post.getBody().readUtf8());
		server.shutdown();
	}

	@Test
	public void resourcesAreFoundByName() {
		Context app = game.getApplicationContext();
		// Lookups go by resource type: "app_icon" is found as a drawable but gives 0 when asked
		// for as a layout, so 0 stands for not found.
		assertEquals(R.drawable.app_icon, ResUtils.getDrawableResIDByName(app, "app_icon"));
		assertEquals(R.string.app_name, ResUtils.getStringResIDByName(app, "app_name"));
		assertEquals(0, ResUtils.getLayoutResIDByName(app, "app_icon"));

		Context framework = new ContextWrapper(app) { // the framework declares styleables
			@Override
			public String getPackageName() {
				return "android";
			}
		};
		int[] view = ResUtils.getStyleablesIDByName(framework, "View");
		// The int array for styleable View is indexed by the int that View_background names, and
		// the entry there must be android.R.attr.background.
		assertEquals(android.R.attr.background, view[ResUtils.getStyleableIDByName(framework, "View_background")]);
	}
}
