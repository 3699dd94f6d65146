/*
 * Base for Robolectric tests that fully set up JMZJH before each test and then drive it the way
 * the native game does. send passes a message through GameJniHelper and then runs the main looper,
 * so the handler has acted before the test checks anything. Other helpers build message data, wait
 * for work on other threads and search the captured log.
 */
package com.syrevex.sz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.jmgame.zjh.GameJniHelper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts JMZJH as the program does; the native game's requests go through GameJniHelper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<JMZJH> controller;
	protected JMZJH app;

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(JMZJH.class).setup();
		app = controller.get();
	}

	protected static void send(int what, Object obj, Bundle data) {
		GameJniHelper.sendMessage(what, obj, data);
		idle();
	}

	protected static void idle() {
		// Runs every task queued on the paused main looper, including the messages that send
		// posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Keys and values in turn; an Integer value is put as an int. */
	protected static Bundle bundle(Object... pairs) {
		Bundle data = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			// Integer values become ints. Every other value is cast to String, so a pair like
			// ("n", 2L) throws ClassCastException.
			if (pairs[i + 1] instanceof Integer) {
				data.putInt((String) pairs[i], (Integer) pairs[i + 1]);
			} else {
				data.putString((String) pairs[i], (String) pairs[i + 1]);
			}
		}
		return data;
	}

	/** Waits up to 5 s for work on other threads, running what they post to the main thread. */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 50 ms give the 5 s limit; each round runs whatever the main looper has
		// queued.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Checked once more, so a timeout fails the test instead of returning quietly.
		assertTrue(done.getAsBoolean());
	}

	protected static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}
}
