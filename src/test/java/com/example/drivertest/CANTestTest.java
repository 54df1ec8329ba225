/*
 * Checks the CAN test screen end to end against a fake MCU. Each button in the screen's first
 * content view is clicked in turn, and the bytes it writes are compared with the expected frame.
 * Two checksummed frames are then fed back, and the toast each one raises is read. Button order
 * and frame order must match one for one.
 */
package com.example.drivertest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.velredor.android.driver.Utils;
import com.velredor.android.driver.mainboard.FakeMcu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CANTestTest {

	@Test
	public void buttonsSendCanFramesAndHostInfoReplyReachesCallback() throws Exception {
		FakeMcu mcu = FakeMcu.install();
		CANTest activity = Robolectric.buildActivity(CANTest.class).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Kept in its own variable because the fourth button sends this same frame again, ahead of
		// its media frame.
		byte[] sourceInfo = { (byte) 0xAA, 0x55, 0x04, 0x04, (byte) 0xC0, 0x0C, 0x22, (byte) 0xF6 };
		byte[][] frames = { sourceInfo,
				{ (byte) 0xAA, 0x55, 0x03, 0x04, (byte) 0xC1, 0x02, (byte) 0xCA },
				// AM 85600 kHz: 0x14E60, high part cut to a byte
				{ (byte) 0xAA, 0x55, 0x06, 0x04, (byte) 0xC2, 0x01, 0x4E, 0x60, 0x00, 0x7B },
				// source info first, then media info (CANManager's own sum stays at byte 9)
				concat(sourceInfo, new byte[] { (byte) 0xAA, 0x55, 0x08, 0x04, (byte) 0xC3, 0x01, 0x02, 0, 0, (byte) 0xC6, 0,
						(byte) 0x98 }),
				{ (byte) 0xAA, 0x55, 0x03, 0x04, (byte) 0xC4, 0x05, (byte) 0xD0 },
				{ (byte) 0xAA, 0x55, 0x04, 0x04, (byte) 0x90, 'A', 0x03, (byte) 0xDC },
				{ (byte) 0xAA, 0x55, 0x04, 0x04, (byte) 0xA0, 0x01, 0x07, (byte) 0xB0 },
				{ (byte) 0xAA, 0x55, 0x04, 0x04, (byte) 0xA1, 0x01, 0x09, (byte) 0xB3 } };
		for (int i = 0; i < frames.length; i++) {
			buttons.getChildAt(i).performClick();
			// Reads exactly as many bytes as frame i holds, so any leftover or missing byte shows
			// up at the next button or here.
			assertArrayEquals("button " + i, frames[i], mcu.take(frames[i].length));
		}

		// CAN box: request host info, source
		mcu.reply(Utils.calcCheckSum(new byte[] { (byte) 0xAA, 0x55, 0x03, 0x04, 0x10, (byte) 0xC0, 0 }));
		// The count asked for rises by one per reply, so each wait ends only when a new toast
		// appears.
		assertEquals("response:SOURCE", awaitToast(1));
		// a CAN frame of no known type comes back as fail
		mcu.reply(Utils.calcCheckSum(new byte[] { (byte) 0xAA, 0x55, 0x03, 0x04, 0x77, 0x01, 0 }));
		assertEquals("fail:handResponseBuffer resServerType == null", awaitToast(2));
	}

	/**
	 * Polls for up to 5 s, running the main looper and sleeping 20 ms between tries, until at
	 * least count toasts have shown. On timeout it still returns the latest toast's text, so a
	 * timeout surfaces as a wrong-text assertion rather than an exception.
	 */
	private static String awaitToast(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.shownToastCount() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		// Copies a into an array sized for both, then places b right after a's last byte. For
		// example, an 8-byte and a 12-byte array give 20 bytes.
		byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
