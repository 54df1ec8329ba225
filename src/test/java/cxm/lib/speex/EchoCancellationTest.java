/*
 * Exercises EchoCancellation with 160-sample frames. The first test runs SpeexTest.echoLeft with
 * playback and capture as callbacks and requires the residual below 0.01. It then closes twice,
 * after which getState is 0. The second test requires IllegalArgumentException for a zero
 * constructor argument and for playback or capture arrays other than 160 long.
 */
package cxm.lib.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import jay.codec.SpeexTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EchoCancellationTest {

	@Test
	public void cancelsEchoOfPlayedFrames() throws Exception {
		EchoCancellation ec = new EchoCancellation(160, 1024);
		assertTrue(ec.getState() > 0);
		double left = SpeexTest.echoLeft(ec::playback, ec::capture);
		assertTrue("echo left " + left, left < 0.01);
		ec.close();
		// A second close must not throw.
		ec.close();
		assertEquals(0, ec.getState());
	}

	@Test
	public void rejectsBadSizesAndFrameLengths() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> new EchoCancellation(0, 1024));
		assertThrows(IllegalArgumentException.class, () -> new EchoCancellation(160, 0));
		EchoCancellation ec = new EchoCancellation(160, 1024);
		assertThrows(IllegalArgumentException.class, () -> ec.playback(new short[159]));
		assertThrows(IllegalArgumentException.class, () -> ec.capture(new short[161], new short[160]));
		assertThrows(IllegalArgumentException.class, () -> ec.capture(new short[160], new short[159]));
		ec.close();
	}
}
