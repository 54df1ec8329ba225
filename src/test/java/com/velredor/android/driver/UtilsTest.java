/*
 * Checks Utils.calcCheckSum on hand-written frames: it sums every byte from the length byte to the
 * byte before the last, keeps the low 8 bits, writes that into the last byte and returns the same
 * array.
 */
package com.velredor.android.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void checkSumIsByteSumFromLengthByteAndFilledInPlace() {
		// the frames written out by hand: 关闭音响, 关闭自动亮度, 查询视频源
		byte[][] frames = { { (byte) 0xAA, 0x55, 0x03, 0x01, 0x00, 0x01, 0x05 },
				{ (byte) 0xAA, 0x55, 0x03, 0x01, 0x03, 0x00, 0x07 }, { (byte) 0xAA, 0x55, 0x02, 0x01, 0x15, 0x18 } };
		for (byte[] frame : frames) {
			// Each frame is copied with its sum zeroed, so comparing with the original shows the
			// sum was recomputed; for the first frame 03 + 01 + 00 + 01 = 05.
			byte[] copy = frame.clone();
			copy[copy.length - 1] = 0;
			// assertEquals on arrays compares references, so this proves the array passed in is
			// the one returned.
			assertEquals(copy, Utils.calcCheckSum(copy));
			assertArrayEquals(frame, copy);
		}
		// the sum keeps its low 8 bits
		assertEquals((byte) 0x02, Utils.calcCheckSum(new byte[] { (byte) 0xAA, 0x55, 0x04, 0x04, (byte) 0xFA, 0 })[5]);
		// An empty array comes back empty, with nothing to write.
		assertEquals(0, Utils.calcCheckSum(new byte[0]).length);
	}
}
