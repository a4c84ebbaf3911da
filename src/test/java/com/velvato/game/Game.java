/*
 * Shared test harness. start builds GameActivity through Robolectric's full launch sequence.
 * received and logs read ShadowLog by tag, where the scripts' messages are UnityPlayer.TAG's
 * entries. await advances the main looper while polling, and blockExit turns System.exit into a
 * recorded status. HttpClientRunner changes the class loader for the BOS tests.
 */
package com.velvato.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helpers: starts GameActivity as Android does and reads what the game and the log receive.
 */
public class Game {
	/** The statuses that System.exit was called with while blocked. */
	public static final List<Integer> exits = new CopyOnWriteArrayList<>();

	public static GameActivity start() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** The messages the game's scripts received, as "driver.Method(message)". */
	public static List<String> received() {
		return logs(UnityPlayer.TAG);
	}

	public static List<String> logs(String tag) {
		// Only the message text is kept, in logging order, so tests compare plain strings.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The deadline is checked after the condition, so a condition that turns true on the last
		// pass still succeeds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs tasks posted to the main thread, so work queued there can satisfy
			// the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The 20 ms pause lets background threads progress between passes.
			Thread.sleep(20);
		}
	}

	/** Keeps System.exit from ending the test JVM, noting the status instead; tests set null after. */
	public static void blockExit() {
		exits.clear();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing is what stops the exit. The status is recorded first, then the caller
				// of System.exit gets a SecurityException.
				throw new SecurityException("exit " + status);
			}
		});
	}

	/**
	 * Runs tests with httpclient's org.apache.http classes, not the few of android-all's that
	 * would hide them (the BOS client needs httpclient's).
	 */
	public static class HttpClientRunner extends RobolectricTestRunner {
		public HttpClientRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// doNotAcquirePackage leaves org.apache.http to the normal class loader, so
			// httpclient's classes are used instead of android-all's.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http").build();
		}
	}
}
