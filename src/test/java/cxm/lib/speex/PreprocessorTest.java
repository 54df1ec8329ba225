/*
 * Tests Preprocessor on 160-sample frames at 8000: noise suppression over seeded Gaussian noise,
 * argument checks on its controls, and calls on a closed preprocessor throwing SpeexException.
 */
package cxm.lib.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreprocessorTest {

	@Test
	public void suppressesSteadyNoise() throws Exception {
		Preprocessor p = new Preprocessor(160, 8000);
		p.setNoiseSuppressLevel(-30);
		// Seed 3 makes the input noise the same on every run.
		Random rnd = new Random(3);
		short[] frame = new short[160];
		double in = 0, out = 0;
		for (int f = 0; f < 100; f++) {
			for (int i = 0; i < 160; i++) {
				frame[i] = (short) (rnd.nextGaussian() * 1000);
				// Only the last 10 of the 100 frames count, leaving the first 90 out of both sums;
				// input energy is summed before run overwrites the frame in place.
				if (f >= 90)
					in += (double) frame[i] * frame[i];
			}
			p.run(frame);
			for (int i = 0; f >= 90 && i < 160; i++)
				out += (double) frame[i] * frame[i];
		}
		// Output energy must fall below a tenth of the input energy, that is, more than 10 dB
		// down.
		assertTrue("noise left " + out / in, out < in / 10);
		p.close();
	}

	@Test
	public void controlsCheckTheirValues() throws Exception {
		Preprocessor p = new Preprocessor(160, 8000);
		EchoCancellation ec = new EchoCancellation(160, 1024);
		p.enableEchoCancel(ec);
		p.enableGain(true);
		p.setGainLevel(8000);
		p.run(new short[160]);
		assertThrows(IllegalArgumentException.class, () -> p.run(new short[80]));
		assertThrows(IllegalArgumentException.class, () -> p.enableEchoCancel(null));
		assertThrows(IllegalArgumentException.class, () -> p.setNoiseSuppressLevel(0));
		// 8000 was accepted above; -1 and 32769 are rejected.
		assertThrows(IllegalArgumentException.class, () -> p.setGainLevel(-1));
		assertThrows(IllegalArgumentException.class, () -> p.setGainLevel(32769));
		p.close();
		ec.close();
		// a closed state has no native side left: the control call fails
		SpeexException e = assertThrows(SpeexException.class, () -> p.enableGain(false));
		assertEquals("Speex: Failed: -1", e.getMessage());
		// Unlike EchoCancellation, a zero frame size here throws SpeexException, not
		// IllegalArgumentException.
		assertThrows(SpeexException.class, () -> new Preprocessor(0, 8000));
	}
}
