package cxm.lib.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EchoCancellationTest {

	static double energy(short[] s) {
		double e = 0;
		for (short v : s)
			e += (double) v * v;
		return e / s.length;
	}

	@Test
	public void cancelsEchoOfPlayedFrames() throws Exception {
		EchoCancellation ec = new EchoCancellation(160, 1024);
		assertTrue(ec.getState() > 0);
		Random rnd = new Random(2);
		short[][] played = new short[3][160];
		short[] in = new short[160], out = new short[160];
		double rec = 0, left = 0;
		for (int frame = 0; frame < 100; frame++) {
			short[] play = played[frame % 3];
			for (int i = 0; i < 160; i++)
				play[i] = (short) (rnd.nextGaussian() * 3000);
			// the microphone hears what was played two frames ago at half level
			short[] echo = played[(frame + 1) % 3];
			for (int i = 0; i < 160; i++)
				in[i] = (short) (echo[i] / 2);
			ec.playback(play);
			ec.capture(in, out);
			if (frame >= 80) {
				rec += energy(in);
				left += energy(out);
			}
		}
		assertTrue("echo left " + left / rec, left < rec / 100);
		ec.close();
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
