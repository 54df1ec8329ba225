/*
 * Serializes a MemberChanged as a BIZ_MEMBER_CHANNGE message: groupId and memberId as ints, then
 * the terminal serial and the change type. Each of the last two is prefixed with a one-byte
 * length. The change type is sent as its enum constant name, encoded with the encoder's charset.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.MemberChanged;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class MemberChangedReq extends AbstractMsgProtocol {

    private MemberChanged bizData;

    public MemberChangedReq(MemberChanged bizData) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_MEMBER_CHANNGE;
        this.bizData = bizData;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // 10 bytes: the two ints plus one length byte each for the serial and the change type.
        IoBuffer buf = IoBuffer.allocate(4 * 2 + 2);
        buf.putInt(bizData.getGroupId());
        buf.putInt(bizData.getMemberId());

        if (bizData.getTerminalSN() != null) {
            byte[] terminalSNbyteArr = bizData.getTerminalSN().getBytes(encoder.charset());
            buf.put((byte) terminalSNbyteArr.length);
            buf.expand(terminalSNbyteArr.length).put(terminalSNbyteArr);
        } else {
            buf.put((byte) 0);
        }
        if (bizData.getChangeType() != null) {
            // name() gives the declared constant name, so renaming an enum constant changes the
            // bytes sent for it.
            byte[] changeTyteArr = bizData.getChangeType().name().getBytes(encoder.charset());
            buf.expand(changeTyteArr.length + 1).put((byte) changeTyteArr.length).put(changeTyteArr);
        } else {
            // A null change type is written as a zero length byte with no text.
            buf.expand(1).put((byte) 0);
        }

        buf.flip();

        return buf.array();
    }

    public void setBizData(MemberChanged bizData) {
        this.bizData = bizData;
    }
}
