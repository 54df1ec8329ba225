// Stand-in: Robolectric shadow of android.media.AudioTrack that also plays 16-bit PCM written as
// short[] (Robolectric's own shadow takes bytes only): the samples go on, little-endian, to its byte
// path and so to its audio-data listeners.
package shadows;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Packs the short samples little-endian for the byte path and halves the returned byte count back
 * to samples.
 */
@Implements(AudioTrack.class)
public class ShadowShortAudioTrack extends ShadowAudioTrack {

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		ByteBuffer bytes = ByteBuffer.allocate(sizeInShorts * 2).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(audioData, offsetInShorts, sizeInShorts);
		return native_write_byte(bytes.array(), 0, sizeInShorts * 2, format, isBlocking) / 2;
	}
}
