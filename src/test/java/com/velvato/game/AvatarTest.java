/*
 * Exercises avatar handling in two parts. TakePhotoActivity picks a picture from the album or
 * camera, crops it and saves a PNG scaled to the requested size. BosController uploads and
 * downloads avatars by role id against a local server or a closed port. Results are read from the
 * messages the game's scripts receive. Tests run on Game.HttpClientRunner so the BOS client sees
 * httpclient's classes.
 */
package com.velvato.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import bosserver.BosServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(Game.HttpClientRunner.class)
public class AvatarTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Starts the game so GameActivity.This exists as the intent's context. It then creates, but
	 * does not start, the photo activity with role r1, size 64, the temp folder as output path and
	 * quality 90.
	 */
	private ActivityController<TakePhotoActivity> takePhoto(String type) {
		Game.start();
		Intent intent = new Intent(GameActivity.This, TakePhotoActivity.class).putExtra("type", type)
				.putExtra("roleID", "r1").putExtra("size", 64).putExtra("path", folder.getRoot().getPath())
				.putExtra("quality", 90);
		return Robolectric.buildActivity(TakePhotoActivity.class, intent).create();
	}

	/** Answers the crop with a 200x200 picture and checks the saved, scaled PNG. */
	private void cropAndCheck(ShadowActivity photo, Uri expectedSource) throws Exception {
		// The photo activity must have launched the system crop action on the chosen picture's
		// URI.
		Intent crop = photo.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(expectedSource, crop.getData());
		// The crop answers with a 200x200 bitmap in the data extra; the saved file must shrink it
		// to the 64-pixel size extra.
		photo.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		Game.await(() -> !Game.received().isEmpty());
		// The file is named after the roleID extra, r1.png, inside the path extra's folder.
		File png = new File(folder.getRoot(), "r1.png");
		assertEquals("driver.OnSelectAvatarComplete(" + png.getPath() + ")", Game.received().get(0));
		assertEquals(64, BitmapFactory.decodeFile(png.getPath()).getWidth());
	}

	@Test
	public void albumPickIsCroppedAndSavedScaled() throws Exception {
		ShadowActivity photo = shadowOf(takePhoto("album").get());
		Intent pick = photo.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked content URI must be passed to the crop unchanged as its source.
		photo.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		cropAndCheck(photo, picked);
	}

	/** The device's media scanner, which Android asks about a file:// photo target. */
	public static class MediaScanner extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraShotIsCroppedAndSavedScaled() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowActivity photo = shadowOf(takePhoto("takeCamera").get());
		Intent capture = photo.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera returns no data, so the crop source must be the activity's own target,
		// temp.jpg in external storage.
		photo.receiveResult(capture, Activity.RESULT_OK, null);
		cropAndCheck(photo, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
	}

	@Test
	public void cancelledPickSavesNothingAndAnswersEmpty() throws Exception {
		ActivityController<TakePhotoActivity> controller = takePhoto("album");
		ShadowActivity photo = shadowOf(controller.get());
		// The album pick is cancelled with no data.
		photo.receiveResult(photo.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		controller.get().onWindowFocusChanged(true); // the picker has closed
		// Waits until both the empty result message and the finishing activity are seen; no PNG
		// may be written.
		Game.await(() -> Game.received().contains("driver.OnSelectAvatarComplete()") && controller.get().isFinishing());
		assertFalse(new File(folder.getRoot(), "r1.png").exists());
	}

	private void initBos(int port) {
		// Points the BOS client's endpoint at the local port before the game starts and Init runs.
		System.setProperty("bos.endpoint", "http://127.0.0.1:" + port);
		Game.start();
		BosController.Instance.Init("ak", "sk");
	}

	@Test
	public void avatarIsUploadedAndDownloadedByRoleId() throws Exception {
		BosServer server = new BosServer(0);
		try {
			initBos(server.getPort());
			File avatar = folder.newFile("a.png");
			byte[] bytes = "avatar bytes".getBytes();
			Files.write(avatar.toPath(), bytes);
			// The expected ETag is the MD5 of the bytes as HaoyueUtils renders it; upload and
			// download messages both carry it.
			String etag = HaoyueUtils.convertHashToString(MessageDigest.getInstance("MD5").digest(bytes));

			BosController.Instance.UploadImage("r1", avatar.getPath());
			Game.await(() -> Game.received().contains("driver.OnUploadAvatarResult(" + etag + ")"));
			File dir = folder.newFolder("down");
			BosController.Instance.DownLoadImage("r1", dir.getPath());
			// A download answers role#etag and writes r1.png into dir holding the same bytes.
			Game.await(() -> Game.received().contains("driver.OnDownloadAvatarResult(r1#" + etag + ")"));
			assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "r1.png").toPath()));

			// An unknown role yields a 404 log line and no message, so received stays at 2.
			BosController.Instance.DownLoadImage("nobody", dir.getPath());
			Game.await(() -> Game.logs("Unity").contains("百度云存储 Error StatusCode: 404"));
			assertEquals(2, Game.received().size());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop();
		}
	}

	@Test
	public void uploadGivesUpAfterThreeAttempts() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port, and closing it leaves nothing listening there, so
		// every upload attempt fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		initBos(closedPort);
		BosController.Instance.UploadImage("r1", folder.newFile("a.png").getPath());
		Game.await(() -> Game.received().contains("driver.OnUploadAvatarResult()"));
		// Three attempts are logged before the empty result, so the client stops retrying after
		// the third.
		assertEquals(3, Game.logs("Unity").stream().filter(m -> m.startsWith("上传图片")).count());
	}
}
