/*
 * Records microphone audio at 8000 Hz mono 16-bit, Speex-encodes it and hands the encoded bytes to
 * a listener, and decodes incoming Speex packets onto AudioTrack playback. One shared instance
 * owns one Speex codec, which both directions use. Each start call records on a new thread until
 * isRecording clears, mute is set, the listener is removed or a time cap passes. Incoming packets
 * either go through AudioSeperator (pushAudio, then playSeperatorAudioTrack) or go straight into
 * audioListBuffer via playSeperatorAudio. In the second path a background thread waits out any
 * active recording, drains the list and stops about one second after its last write.
 */
package com.torbevan.carphone.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.velredor.clud.domain.talkServer.Audio;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.fragments.InterCarPhoneFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jay.codec.Speex;

public class AudioController {
    /**
     * Minimum buffer sizes reported by AudioTrack and AudioRecord for 8000 Hz mono 16-bit; they
     * are recomputed each time a track or recorder is built.
     */
    private int TrackBufferSizeInBytes,recordBufferSizeInBytes;
    /**
     * Read by the recording loops and by the playback thread, which holds off decoding while it is
     * true; volatile so a change made on another thread is seen on the next pass.
     */
    volatile boolean isRecording;
    /**
     * Milliseconds: the playback thread exits once this long passes with no write and an empty
     * list, and playSeperatorAudio starts a new track after 14 times this, 14000 ms, without
     * arrivals.
     */
    private final int TIME_LIMIT = 1000;
    private AudioSeperator audioSeperator = AudioSeperator.getInstance();
    /**
     * Checked by the start methods, both recording loops and the playback loop; setting it ends
     * recording after the current read and makes playback clear the pending list and stop.
     */
    private volatile boolean isMute = false;
    /**
     * Applied to both channels with setStereoVolume when a track starts; nothing in this class
     * assigns it after construction.
     */
    private float volume = 1.0F;
    private static AudioController instance = null;
    /**
     * Shared by the recording threads, which encode, and the playback threads, which decode.
     */
    Speex libSpeex;
    private IOnAudioLisener onAudioLisener = null;

    public IOnAudioLisener getOnAudioLisener() {
        return onAudioLisener;
    }

    public void setOnAudioLisener(IOnAudioLisener onAudioLisener) {
        this.onAudioLisener = onAudioLisener;
    }

    int sampleRateInHz = 8000;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    AudioRecord audioRecord = null;
    /**
     * Track built by playAudioTrackRT; it is null before the first playback thread and again after
     * one finishes, which playSeperatorAudio checks to decide whether to start one.
     */
    AudioTrack audioTrack = null;
    int streamType = AudioManager.STREAM_MUSIC;
    int mode = AudioTrack.MODE_STREAM;
    Runnable recordThreadRun = null;

    /**
     * Lazily creates the one instance; the second null check inside the lock keeps two racing
     * first callers from building two instances and two codecs.
     */
    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                }
            }
        }
        return instance;
    }

    /**
     * Private so callers go through getInstance; the codec is initialised here, before any encode
     * or decode call.
     */
    private AudioController() {
        loadcfg();
        libSpeex = new Speex();
        libSpeex.init();
    }

    /**
     * Encoded packets waiting for playback: added on the caller's thread and removed from index 0
     * on the playback thread, hence the synchronized wrapper.
     */
    List<byte[]> audioListBuffer = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Scratch stream that gathers up to two packets per playback pass; it is reset after each
     * copy.
     */
    ByteArrayOutputStream audioBuf = new ByteArrayOutputStream();
    /**
     * Time in ms of the last track start, write or arrival in playSeperatorAudio; set to 0 when a
     * playback thread ends.
     */
    private long lastPlayTime = 0;

    /**
     * Queues the packet by source in AudioSeperator; playSeperatorAudioTrack pulls it out later.
     */
    public void pushAudio(Audio audio) {
        audioSeperator.put(audio);
    }

    /**
     * Flushes pending samples and stops the current RT track; releasing it and clearing the field
     * are left to the playback thread's exit path.
     */
    public void release() {
        if (audioTrack != null) {
            audioTrack.flush();
            audioTrack.stop();
        }
    }

    /**
     * Only clears the flag; the loop sees it before its next read, then delivers what remains and
     * releases the recorder.
     */
    public void stopRecord() {
        this.isRecording = false;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public float getVolume() {
        return this.volume;
    }

    /**
     * Starts a recording thread that sends encoded audio in chunks while it captures; does nothing
     * while muted.
     */
    public void startPcmRecordAndSendToServer() {
        if (!isMute) {
            isRecording = true;
            new Thread(new Runnable() {
                public void run() {
                    recorderVoiceToBufferAndSendToService();
                }
            }).start();
        }
    }

    /**
     * Like the method above, but the thread delivers all encoded audio in one callback when
     * capture ends.
     */
    public void startPcmRecord() {
        if (!isMute) {
            isRecording = true;
            new Thread(new Runnable() {
                public void run() {
                    recorderVoiceToBuffer();
                }
            }).start();
        }
    }

    /**
     * Both callbacks run on the recording thread, not on the caller's thread.
     */
    public interface IOnAudioLisener {
        void onEncodedAudio(byte[] buffer);

        void onVolumeChange(int value);
    }

    public void recorderVoiceToBuffer() {
        recordBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_IN_MONO, audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, audioFormat,
                recordBufferSizeInBytes);
        // Each read asks for up to 160 samples, 20 ms at 8000 Hz; encode receives those samples
        // and a byte array as long as the read count.
        short[] encodein = new short[160];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        long timecheck = System.currentTimeMillis();
        try {
            audioRecord.startRecording();
            // Leaves the loop when recording is stopped, the listener is removed or mute is set;
            // if the listener is null at the start, nothing is read or delivered.
            while (isRecording && onAudioLisener != null && !isMute) {
                int r = audioRecord.read(encodein, 0, 160);
                byte[] buffer = new byte[r];
                if (r > 0) {
                    int enc = libSpeex.encode(encodein, 0, buffer, r);
                    bos.write(buffer, 0, enc);
                }
                // Caps a take at 10000 ms: the flag clears, so the loop ends after this pass.
                if ((System.currentTimeMillis() - timecheck) > 1000 * 10) {
                    isRecording = false;
                }

                // Level estimate: the sum of squared bytes in buffer divided by the recorder's
                // minimum buffer size, and bytes past enc are still zero so they add nothing. For
                // example, bytes 2, -3 and 1 sum to 14, and with a buffer size of 640 the integer
                // division gives 0.
                int vv = 0;
                for (int i = 0; i < buffer.length; i++) {
                    vv += buffer[i] * buffer[i];
                }
                int value = Math.abs(vv / recordBufferSizeInBytes);

                Log.e("wsy ", "wsy vv2/recordBufferSizeInBytes" + value);
                if (onAudioLisener != null) {
                    onAudioLisener.onVolumeChange(value);
                }
            }
            Log.e("wsy ", "wsy bos.toByteArray()" + bos.toByteArray().length);
            // One callback carries the whole take; if it throws, the catch logs it and finally
            // still releases the recorder.
            if (onAudioLisener != null) {
                onAudioLisener.onEncodedAudio(bos.toByteArray());
            }
            audioRecord.stop();
            bos.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void recorderVoiceToBufferAndSendToService() {
        recordBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_IN_MONO, audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, audioFormat,
                recordBufferSizeInBytes);
        short[] encodein = new short[160];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        long timecheck = System.currentTimeMillis();
        try {
            audioRecord.startRecording();
            // Counts frames encoded since the last send; reads that return 0 or less are not
            // counted.
            int isCanSendCount = 0;
            while (isRecording && onAudioLisener != null && !isMute) {
                int r = audioRecord.read(encodein, 0, 160);
                byte[] buffer = new byte[r];
                if (r > 0) {
                    int enc = libSpeex.encode(encodein, 0, buffer, r);
                    bos.write(buffer, 0, enc);
                    isCanSendCount++;
                }

                // Sends every 30 encoded frames, 30 × 160 = 4800 samples or 600 ms of audio, then
                // starts a new chunk.
                if (isCanSendCount == 30) {
                    Log.d("wsy ", "wsy isCanSendCount = 10 bos.toByteArray()="
                            + bos.toByteArray().length);
                    onAudioLisener.onEncodedAudio(bos.toByteArray());
                    bos.reset();
                    isCanSendCount = 0;
                }

                // Caps a take at 15000 ms.
                if ((System.currentTimeMillis() - timecheck) > 15000) {
                    isRecording = false;
                }

                int vv = 0;
                for (int i = 0; i < buffer.length; i++) {
                    vv += buffer[i] * buffer[i];
                }
                int value = Math.abs(vv / recordBufferSizeInBytes);
                Log.d("wsy ", "wsy bos.toByteArray()= =" + value);
                if (onAudioLisener != null) {
                    // Reports 0 to the listener; the computed value is only logged here.
                    onAudioLisener.onVolumeChange(0);
                }
            }
            Log.d("wsy ", "wsy isCanSendCount =" + isCanSendCount + "  bos.toByteArray()=" + bos.toByteArray().length);
            // Sends the leftover of fewer than 30 frames only when at least 20 bytes are buffered.
            if (bos.toByteArray().length >= 20 && onAudioLisener != null) {
                onAudioLisener.onEncodedAudio(bos.toByteArray());
            }
            // Cleared here because the loop can also end through mute or a removed listener with
            // the flag still set, and the playback thread waits while it is true.
            isRecording = false;
            audioRecord.stop();
            bos.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Adds a packet to the shared list and starts a playback thread when no track exists or the
     * last activity is more than 14000 ms old; for example, a packet arriving 15 s after the
     * previous one starts a new thread. Null packets and packets arriving while muted are ignored.
     */
    public void playSeperatorAudio(Audio audio) {
        if (audio != null && !isMute) {
            byte[] audioByte = audio.getData();
            if (audioBuf == null) {
                audioBuf = new ByteArrayOutputStream();
            }
            Log.d("wsy ", "wsy playSeperatorAudio audioByte=" + audioByte.length);
            audioListBuffer.add(audioByte);

            if (audioTrack == null || (System.currentTimeMillis() - lastPlayTime > TIME_LIMIT * 14)) {
                playAudioTrackRT();
            }
            // Refreshed on every arrival, which also keeps a running playback thread's one-second
            // window open.
            lastPlayTime = System.currentTimeMillis();
        }
    }

    /**
     * Asks the fragment's handler for audio focus, builds a new track in the field, then plays on
     * a new thread until the list stays empty for TIME_LIMIT ms.
     */
    public void playAudioTrackRT() {
        if (CarPhoneApplication.interpnoneHandler != null) {
            CarPhoneApplication.interpnoneHandler.sendEmptyMessage(InterCarPhoneFragment.REQUEST_AUDIO_FOCUS);
        }
        TrackBufferSizeInBytes = AudioTrack
                .getMinBufferSize(sampleRateInHz,
                        AudioFormat.CHANNEL_OUT_MONO, audioFormat);
        audioTrack = new AudioTrack(streamType, sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO, audioFormat,
                TrackBufferSizeInBytes, mode);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    audioTrack.play();
                    lastPlayTime = System.currentTimeMillis();
                    System.out.println("wsyhhp audioTrack.play()");
                    audioTrack.setStereoVolume(volume, volume);
                    int addC = 0;
                    // Runs while fewer than TIME_LIMIT ms have passed since the last write or
                    // arrival, or while packets remain.
                    while ((System.currentTimeMillis() - lastPlayTime < TIME_LIMIT) || (!audioListBuffer.isEmpty())) {
                        if (isMute) {
                            reset();
                            break;
                        }
                        Log.d("AudioTrack", "Playback while");
                        if (!audioListBuffer.isEmpty()) {
                            try {
                                // Holds playback while recording, refreshing lastPlayTime every
                                // 200 ms so the loop does not time out in the meantime.
                                while (isRecording) {
                                    lastPlayTime = System.currentTimeMillis();
                                    Thread.sleep(200);
                                }
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if (audioBuf == null) {
                                audioBuf = new ByteArrayOutputStream();
                            }
                            // Moves at most two packets per pass: addC is never reset and a pass
                            // breaks when the count becomes even, so a pass that follows one
                            // ending on an odd count takes only one packet.
                            while (!audioListBuffer.isEmpty()) {
                                addC++;
                                try {
                                    audioBuf.write(audioListBuffer.remove(0));
                                    if (addC % 2 == 0) {
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            byte[] bufferPCM = audioBuf.toByteArray();
                            audioBuf.reset();
                            if (bufferPCM != null && bufferPCM.length > 0) {
                                int length = bufferPCM.length;
                                try {
                                    // Decodes in 38-byte chunks; count and j restart at 0 on each
                                    // pass, so bytes after the last full chunk are not decoded,
                                    // for example 80 bytes give two chunks with 4 bytes left over.
                                    byte[] tmp38 = new byte[38];
                                    short[] decoded = new short[160];
                                    int count = 0, j = 0;
                                    for (int i = 0; i < length; i++) {
                                        tmp38[j++] = bufferPCM[i];
                                        count++;
                                        if (count % 38 == 0) {
                                            count = 0;
                                            j = 0;
                                            int dec = libSpeex.decode(tmp38, decoded, 38);
                                            // Writes dec decoded samples and renews lastPlayTime,
                                            // so long input keeps the loop alive.
                                            audioTrack.write(decoded, 0, dec);
                                            lastPlayTime = System.currentTimeMillis();
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("AudioTrack", "Playback Failed");
                                    e.printStackTrace();
                                }
                            }
                        }
                    } //end while
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Runs after the loop ends or after the track throws: gives up audio focus,
                // releases the track, and clears the field and timestamp so the next packet starts
                // a fresh thread.
                if (CarPhoneApplication.interpnoneHandler != null) {
                    CarPhoneApplication.interpnoneHandler.sendEmptyMessage(InterCarPhoneFragment.RELEASE_AUDIO_FOCUS);
                }
                if (audioTrack != null) {
                    audioTrack.release();
                }
                audioTrack = null;
                lastPlayTime = 0;
            }
        }).start();
    }

    /**
     * Takes one packet from AudioSeperator, whose getAudio can sleep 50 ms or block until the next
     * put; a null result plays nothing.
     */
    public void playSeperatorAudioTrack() {
        if (!isMute) {
            Audio audio = audioSeperator.getAudio();
            if (audio != null) {
                playAudioTrack(audio.getData());
            }
        }
    }

    /**
     * Decodes a whole buffer in 38-byte frames on a new track and thread, releasing the track in
     * finally. The track is its own, apart from the audioTrack field of playAudioTrackRT.
     */
    public void playAudioTrack(final byte[] bufferPCM) {
        TrackBufferSizeInBytes = AudioTrack
                .getMinBufferSize(sampleRateInHz,
                        AudioFormat.CHANNEL_OUT_MONO, audioFormat);
        final AudioTrack track = new AudioTrack(streamType, sampleRateInHz,
                AudioFormat.CHANNEL_OUT_MONO, audioFormat,
                TrackBufferSizeInBytes, mode);

        new Thread(new Runnable() {

            @Override
            public void run() {
                track.play();
                track.setStereoVolume(volume, volume);
                try {
                    byte[] tmp38 = new byte[38];
                    short[] decoded = new short[160];
                    int count = 0, j = 0;
                    for (int i = 0; i < bufferPCM.length; i++) {
                        tmp38[j++] = bufferPCM[i];
                        count++;
                        if (count % 38 == 0) {
                            count = 0;
                            j = 0;
                            int dec = libSpeex.decode(tmp38, decoded, 38);
                            track.write(decoded, 0, dec);
                        }
                    }
                } catch (Exception e) {
                    Log.e("AudioTrack", "Playback Failed");
                } finally {
                    track.release();
                }
            }
        }).start();
    }

    private void loadcfg() {}

    /**
     * Drops pending packets from audioListBuffer; the playback thread calls this when mute is set.
     */
    public void reset() {
        try {
            if (audioListBuffer != null) {
                audioListBuffer.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
