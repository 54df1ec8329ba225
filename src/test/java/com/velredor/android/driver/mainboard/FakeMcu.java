/*
 * Replaces the MCU serial port in driver tests. install swaps this fake into Mainboard's private
 * io field by reflection. Mainboard's writes collect in one buffer, and take drains that buffer in
 * order. Replies skip the port and go through reply straight to McuProtocolAnalyzer. write and
 * take share the buffer under the object's lock, and notifyAll wakes a waiting take.
 */
package com.velredor.android.driver.mainboard;

import com.velredor.android.driver.Config;

import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Test double of the MCU serial port (its device path is blanked): takes Mainboard's io, records
 * what Mainboard writes to the MCU; replies go in through McuProtocolAnalyzer.push.
 */
public class FakeMcu implements IMainboardIO {
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();

	/** Sets the model the drivers gate on and starts Mainboard on this fake port. */
	public static synchronized FakeMcu install() throws Exception {
		ShadowBuild.setModel(Config.MODEL_AUTO_CONTROL);
		Field io = Mainboard.class.getDeclaredField("io");
		io.setAccessible(true);
		// The port is replaced only once, so repeated installs return the same fake with any bytes
		// it still holds.
		if (!(io.get(Mainboard.getInstance()) instanceof FakeMcu))
			io.set(Mainboard.getInstance(), new FakeMcu());
		return (FakeMcu) io.get(Mainboard.getInstance());
	}

	@Override
	public int read(byte[] buffer) {
		try {
			// Blocks the reading thread until it is interrupted, then returns 0, so no byte ever
			// arrives through read.
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException e) {
		}
		return 0;
	}

	@Override
	public synchronized void write(byte[] buffer) {
		written.write(buffer, 0, buffer.length);
		notifyAll();
	}

	/** The next n bytes Mainboard wrote, waiting up to 5 s; what arrived so far on time-out. */
	public synchronized byte[] take(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (written.size() < n && System.currentTimeMillis() < end)
			wait(100);
		byte[] all = written.toByteArray();
		written.reset();
		// Keeps the bytes past n: with 12 bytes written, take(7) returns the first 7 and leaves 5
		// for the next take.
		written.write(all, Math.min(n, all.length), Math.max(0, all.length - n));
		return Arrays.copyOf(all, Math.min(n, all.length));
	}

	/** Hands frames to the analyzer as the serial port would. */
	public void reply(byte[]... frames) {
		for (byte[] frame : frames)
			McuProtocolAnalyzer.getInstance().push(frame, 0, frame.length);
	}
}
