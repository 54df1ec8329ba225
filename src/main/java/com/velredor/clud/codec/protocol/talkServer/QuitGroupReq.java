/*
 * Serializes a QuitGroup as a BIZ_QUITGROUP message: groupId and memberId as ints, then the
 * terminal serial. The serial is prefixed with a one-byte length and encoded with the encoder's
 * charset.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.QuitGroup;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class QuitGroupReq extends AbstractMsgProtocol {

    private QuitGroup bizData;

    public QuitGroupReq(QuitGroup q) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_QUITGROUP;
        this.bizData = q;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // 9 bytes hold the two ints and the length byte, so a null serial fills the buffer exactly
        // with a zero length.
        IoBuffer buf = IoBuffer.allocate(4 * 2 + 1);
        buf.putInt(bizData.getGroupId());
        buf.putInt(bizData.getMemberId());
        if (bizData.getTerminalSN() == null) {
            buf.put((byte) 0);
        } else {
            byte[] terminalSNbyteArr = bizData.getTerminalSN().getBytes(encoder.charset());
            buf.put((byte) terminalSNbyteArr.length);
            // expand(n) adds room for the serial after its length byte, so a 12-byte serial makes
            // the buffer 21 bytes.
            buf.expand(terminalSNbyteArr.length).put(terminalSNbyteArr);
        }
        buf.flip();
        return buf.array();
    }

    public void setBizData(QuitGroup bizData) {
        this.bizData = bizData;
    }
}
