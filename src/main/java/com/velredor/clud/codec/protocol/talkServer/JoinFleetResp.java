/*
 * Serializes a JoinFleetResponse as a BIZ_JOINFLEET_RESP message. The fields are groupId and
 * memberId as ints, an agree flag byte, a byte-length-prefixed group name and a
 * byte-length-prefixed requester terminal serial. The owner name is appended last with no length
 * prefix.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class JoinFleetResp extends AbstractMsgProtocol {

    private JoinFleetResponse bizData;

    public JoinFleetResp(JoinFleetResponse bizData) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_JOINFLEET_RESP;
        this.bizData = bizData;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // 10 bytes hold the two ints, the flag and the group name length byte, so a null group
        // name fills them exactly with a zero length.
        IoBuffer buf = IoBuffer.allocate(4 * 2 + 2);
        buf.putInt(bizData.getGroupId());
        buf.putInt(bizData.getMemberId());
        // Writes 1 when isAgres() is true and 0 when it is false.
        buf.put(bizData.isAgres() ? (byte) 1 : (byte) 0);
        if (bizData.getGroupName() != null) {
            byte[] grpNameByteArr = bizData.getGroupName().getBytes(encoder.charset());
            buf.put((byte) grpNameByteArr.length);
            buf.expand(grpNameByteArr.length).put(grpNameByteArr);
        } else {
            buf.put((byte) 0);
        }

        if (bizData.getReqTerminalSN() == null) {
            buf.expand(1).put((byte) 0);
        } else {
            byte[] terminalSNbyteArr = bizData.getReqTerminalSN().getBytes(encoder.charset());
            buf.expand(terminalSNbyteArr.length + 1).put((byte) terminalSNbyteArr.length).put(terminalSNbyteArr);
        }
        if (bizData.getOwnerName() != null) {
            // The owner name uses the inherited charset field, not the encoder's charset. With no
            // prefix, a reader takes every byte after the serial as the owner name, and a null
            // name writes nothing.
            byte[] ownerNameArr = bizData.getOwnerName().getBytes(charset);
            buf.expand(ownerNameArr.length).put(ownerNameArr);
        }
        buf.flip();
        return buf.array();
    }

    public void setBizData(JoinFleetResponse bizData) {
        this.bizData = bizData;
    }
}
