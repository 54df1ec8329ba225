/*
 * Serializes a list of Heartbeat records as one BIZ_HEARTBEAT_RESP payload. Each entry uses the
 * same field layout as a single heartbeat request, and entries are separated by a two-byte '|'
 * char. getBizData wraps the held list in a new HeartbeatList on every call, while
 * getBizDataBuffer reads the list directly.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.HeartbeatList;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class HeartbeatListResp extends AbstractMsgProtocol {

    private List<Heartbeat> bizData;

    public HeartbeatListResp(List<Heartbeat> list) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_HEARTBEAT_RESP;
        this.bizData = list;
    }

    @Override
    public Object getBizData() {
        return new HeartbeatList(bizData);
    }

    /**
     * 报文格式：memberId(int), groupId(int), longitude(double), latitude(double), direction(double), shareGps(boolean),
     * shareAudio(boolean), createOnMillis(long) ,nickStrlen(byte), nick(String), terminalSNlen(byte), terminalSN(String),
     * terminalType(byte); entries separated by '|' (char)
     */
    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        byte[] tempByteArr = null;
        // A null list and an empty list both return null rather than an empty array, so whoever
        // uses the payload must handle null.
        if (bizData == null || bizData.size() < 1) {
            return null;
        } else {
            int len = bizData.size();
            // 46 bytes per entry is only a starting size. Auto-expansion is switched on next, so
            // the puts below grow the buffer as long nicks or serials need.
            IoBuffer buf = IoBuffer.allocate(len * 46);
            buf.setAutoExpand(true);
            for (int i = 0; i < bizData.size(); i++) {
                Heartbeat singleHeartbeat = bizData.get(i);
                buf.putInt(singleHeartbeat.getMemberId());
                buf.putInt(singleHeartbeat.getGroupId());
                buf.putDouble(singleHeartbeat.getLongitude());
                buf.putDouble(singleHeartbeat.getLatitude());
                buf.putDouble(singleHeartbeat.getDirection());
                // Each boolean goes out as a single byte: 1 for true, 0 for false.
                buf.put((byte) (singleHeartbeat.isShareGps() ? 1 : 0));
                buf.put((byte) (singleHeartbeat.isShareAudio() ? 1 : 0));
                buf.putLong(singleHeartbeat.getCreateOnMillis());
                // A null nick is written as a lone zero length byte with no text, which gives the
                // same bytes as an empty nick.
                if (singleHeartbeat.getNick() != null) {
                    byte[] nickNameByteArr = singleHeartbeat.getNick().getBytes(encoder.charset());
                    buf.put((byte) nickNameByteArr.length);
                    buf.put(nickNameByteArr);
                } else {
                    buf.put((byte) 0);
                }
                if (singleHeartbeat.getTerminalSN() == null) {
                    buf.put((byte) 0);
                } else {
                    byte[] terminalSNbyteArr = singleHeartbeat.getTerminalSN().getBytes(encoder.charset());
                    buf.put((byte) terminalSNbyteArr.length);
                    buf.put(terminalSNbyteArr);
                }

                buf.put(singleHeartbeat.getTerminalType());
                // The separator is written only between entries, so n entries carry n-1
                // separators. putChar writes two bytes, not one.
                if (i < bizData.size() - 1) {
                    buf.putChar('|');
                }
            }
            buf.flip();
            // Copies only up to the limit, so the result is exactly the written bytes. For
            // example, one entry with a 2-byte nick and no serial gives 42+1+2+1+1 = 47 bytes.
            tempByteArr = new byte[buf.limit()];
            buf.get(tempByteArr);
        }

        return tempByteArr;

    }

    public void setBizData(List<Heartbeat> bizData) {
        this.bizData = bizData;
    }
}
