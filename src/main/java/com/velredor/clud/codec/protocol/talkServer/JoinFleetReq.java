/*
 * Serializes a JoinFleetRequest as a BIZ_JOINFLEET message. The fields are groupId, memberId and
 * ownerId as ints, a byte-length-prefixed member nick, int-length-prefixed validation data and a
 * byte-length-prefixed terminal serial. Last comes the validation data type string with no prefix,
 * so it runs to the end. The nick and data type are encoded with the inherited charset field, the
 * serial with the encoder's charset.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class JoinFleetReq extends AbstractMsgProtocol {

    private JoinFleetRequest bizData;

    public JoinFleetReq(JoinFleetRequest bizData) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_JOINFLEET;
        this.bizData = bizData;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // 13 bytes cover the three ints and the nick length byte; everything after that is added
        // by expand.
        IoBuffer buf = IoBuffer.allocate(4 * 3 + 1);
        buf.putInt(bizData.getGroupId());
        buf.putInt(bizData.getMemberId());
        buf.putInt(bizData.getOwnerId());
        if (bizData.getMemberNick() != null) {
            byte[] nickByteArr = bizData.getMemberNick().getBytes(charset);
            buf.put((byte) nickByteArr.length);
            buf.expand(nickByteArr.length).put(nickByteArr);
        } else {
            buf.put((byte) 0);
        }
        if (bizData.getValidData() != null) {
            int len = bizData.getValidData().length;
            // The validation data takes a 4-byte int length, not a one-byte one, so 300 bytes of
            // data add 304 bytes. Null data writes a length of 0 with nothing after it.
            buf.expand(len + 4).putInt(len).put(bizData.getValidData());
        } else {
            buf.expand(4).putInt(0);
        }
        if (bizData.getTerminalSN() == null) {
            buf.expand(1).put((byte) 0);
        } else {
            byte[] terminalSNbyteArr = bizData.getTerminalSN().getBytes(encoder.charset());
            buf.expand(terminalSNbyteArr.length + 1).put((byte) terminalSNbyteArr.length).put(terminalSNbyteArr);
        }
        if (bizData.getValidDataType() != null) {
            byte[] validDataArr = bizData.getValidDataType().getBytes(charset);
            buf.expand(validDataArr.length).put(validDataArr);
        }
        buf.flip();
        return buf.array();
    }

    public void setBizData(JoinFleetRequest bizData) {
        this.bizData = bizData;
    }
}
