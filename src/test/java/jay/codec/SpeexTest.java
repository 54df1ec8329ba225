/*
 * Checks the Speex wrapper under Robolectric in two ways. In the first, a 440 Hz tone goes through
 * encode and decode as ten 160-sample frames, and the last frame's decoded energy must lie between
 * half and twice the input's. In the second, noise and its half-level echo from two frames back go
 * through the echo canceller, which must leave under one percent of the echo's energy. Each test
 * runs its setup call (init or echoinit) first and the matching close last.
 */
package jay.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeexTest {

	static double energy(short[] s) {
		double e = 0;
		for (short v : s)
			e += (double) v * v;
		// An empty frame gives NaN (0 / 0).
		return e / s.length;
	}

	@Test
	public void toneEncodesTo38BytesAndDecodesBack() {
		Speex speex = new Speex();
		speex.init();
		assertEquals(160, speex.getFrameSize());
		short[] tone = new short[160];
		byte[] encoded = new byte[160];
		byte[] tmp38 = new byte[38];
		short[] decoded = new short[160];
		double ratio = 0;
		// As AudioController: 160 samples in, 38-byte frames out and back; the codec settles after a few frames.
		for (int frame = 0; frame < 10; frame++) {
			for (int i = 0; i < 160; i++)
				tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 160 + i) / 8000));
			assertEquals(38, speex.encode(tone, 0, encoded, 160));
			System.arraycopy(encoded, 0, tmp38, 0, 38);
			assertEquals(160, speex.decode(tmp38, decoded, 38));
			ratio = energy(decoded) / energy(tone);
		}
		assertTrue("energy ratio " + ratio, ratio > 0.5 && ratio < 2);
		speex.close();
	}

	/**
	 * Plays noise and captures its echo (what was played two frames ago, at half level) through the
	 * given calls; returns the share of the echo's energy left over the last 20 of 100 frames.
	 */
	public static double echoLeft(Consumer<short[]> playback, BiConsumer<short[], short[]> capture) {
		Random rnd = new Random(1);
		short[][] played = new short[3][160];
		short[] rec = new short[160], out = new short[160];
		double in = 0, left = 0;
		for (int frame = 0; frame < 100; frame++) {
			short[] play = played[frame % 3];
			for (int i = 0; i < 160; i++)
				play[i] = (short) (rnd.nextGaussian() * 3000);
			// Three slots rotate. In frame 5 the play slot is 2, and the echo slot (5 + 1) % 3 = 0
			// still holds frame 3. In frames 0 and 1 that slot is still all zeros, so the echo
			// starts silent.
			short[] echo = played[(frame + 1) % 3];
			for (int i = 0; i < 160; i++)
				rec[i] = (short) (echo[i] / 2);
			playback.accept(play);
			capture.accept(rec, out);
			if (frame >= 80) {
				in += energy(rec);
				left += energy(out);
			}
		}
		return left / in;
	}

	@Test
	public void echoCancellerRemovesPlayedSignal() {
		Speex speex = new Speex();
		assertEquals(0, speex.echoinit(100, 160));
		double left = echoLeft(play -> assertEquals(160, speex.echoplayback(play)),
				(rec, out) -> assertEquals(160, speex.echocapture(rec, out)));
		assertTrue("echo left " + left, left < 0.01);
		speex.echoclose();
	}
}
