/*
 * Lets tests wait for work finished on other threads by running the paused main looper until a
 * condition holds.
 */
package com.torbevan.carphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds (network replies arrive on other threads). */
public class Loop {

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Checked before each pass, so a condition that never holds fails the test after 10 s
			// instead of hanging it.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the main-thread tasks queued so far, such as callbacks posted by network
			// threads, then sleeps 20 ms so those threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
