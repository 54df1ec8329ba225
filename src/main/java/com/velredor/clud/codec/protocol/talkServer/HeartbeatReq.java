/*
 * Serializes one Heartbeat as a BIZ_HEARTBEAT message in the layout the format comment lists.
 * Fixed-width fields come first, then a length-prefixed nick, a length-prefixed terminal serial
 * and a trailing terminal-type byte. The buffer is sized for the fixed part and grown with expand
 * before each variable write.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.Heartbeat;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class HeartbeatReq extends AbstractMsgProtocol {

    private Heartbeat heartbeat;

    public HeartbeatReq(Heartbeat heartbeat) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_HEARTBEAT;
        this.heartbeat = heartbeat;
    }

    @Override
    public Object getBizData() {
        return heartbeat;
    }

    /**
     * 报文格式：memberId(int), groupId(int), longitude(double), latitude(double), direction(double), shareGps(boolean),
     * shareAudio(boolean), createOnMillis(long) ,nickStrlen(byte), nick(String), terminalSNlen(byte), terminalSN(String),
     * terminalType(byte)
     */
    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // 4*2 for the ints + 8*3 for the doubles + 2 flag bytes + 8 for the long + 1 nick length
        // byte = 43 bytes. That covers exactly the fixed part up to and including the nick length
        // byte.
        IoBuffer buf = IoBuffer.allocate(4 * 2 + 8 * 3 + 2 + 8 + 1);

        buf.putInt(heartbeat.getMemberId());
        buf.putInt(heartbeat.getGroupId());
        buf.putDouble(heartbeat.getLongitude());
        buf.putDouble(heartbeat.getLatitude());
        buf.putDouble(heartbeat.getDirection());
        buf.put((byte) (heartbeat.isShareGps() ? 1 : 0));
        buf.put((byte) (heartbeat.isShareAudio() ? 1 : 0));
        buf.putLong(heartbeat.getCreateOnMillis());
        if (heartbeat.getNick() != null) {
            byte[] nickNameByteArr = heartbeat.getNick().getBytes(encoder.charset());
            buf.put((byte) nickNameByteArr.length);
            // After the 43 fixed bytes, expand(n) adds room for the nick text, so a 5-byte nick
            // makes the buffer 48 bytes.
            buf.expand(nickNameByteArr.length).put(nickNameByteArr);
        } else {
            buf.put((byte) 0);
        }

        if (heartbeat.getTerminalSN() == null) {
            // Past this point the buffer has no spare room, so each write is preceded by an expand
            // of its own size. That is 1 for a zero length, n+1 for a serial plus its length byte,
            // and 1 for terminalType.
            buf.expand(1).put((byte) 0);
        } else {
            byte[] terminalSNbyteArr = heartbeat.getTerminalSN().getBytes(encoder.charset());
            buf.expand(terminalSNbyteArr.length + 1).put((byte) terminalSNbyteArr.length).put(terminalSNbyteArr);
        }
        buf.expand(1).put(heartbeat.getTerminalType());
        buf.flip();
        return buf.array();

    }

    public Heartbeat getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(Heartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

}
