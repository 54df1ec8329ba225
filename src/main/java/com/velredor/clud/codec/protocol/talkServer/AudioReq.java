/*
 * Wraps an Audio domain object as a BIZ_AUDIO message and serializes it into a byte payload. The
 * payload holds groupId and srcMemberId as ints, then the terminal serial prefixed with a one-byte
 * length, then the raw audio bytes. The audio has no length prefix, so it runs to the end of the
 * payload.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.Audio;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class AudioReq extends AbstractMsgProtocol {

    private Audio audio;

    public AudioReq(Audio audio) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_AUDIO;
        this.audio = audio;
    }

    @Override
    public Object getBizData() {
        return audio;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // Starts at 9 bytes: the two 4-byte ints plus the one-byte serial length; the variable
        // parts are added later with expand.
        IoBuffer buf = IoBuffer.allocate(1 + 4 + 4);
        buf.putInt(audio.getGroupId());
        buf.putInt(audio.getSrcMemberId());
        if (audio.getSrcTerminalSN() == null) {
            buf.put((byte) 0);
        } else {
            byte[] terminalSNbyteArr = audio.getSrcTerminalSN().getBytes(encoder.charset());
            buf.put((byte) terminalSNbyteArr.length);
            // expand(n) makes room for n more bytes from the current position, so a 10-byte serial
            // grows the buffer from 9 to 19 bytes.
            buf.expand(terminalSNbyteArr.length).put(terminalSNbyteArr);
        }
        byte[] audiobyteArr = audio.getData();
        if (audiobyteArr != null) {
            buf.expand(audiobyteArr.length - buf.remaining());
            buf.put(audiobyteArr);
        }

        buf.flip();
        return buf.array();
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }
}
