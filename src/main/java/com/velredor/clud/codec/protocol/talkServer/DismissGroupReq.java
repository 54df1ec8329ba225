/*
 * Serializes a DismissGroup as a BIZ_DISMISSGROUP message with a fixed 12-byte payload: the int
 * groupId first, then the long createOn value. The encoder is not used.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.DismissGroup;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class DismissGroupReq extends AbstractMsgProtocol {

    private DismissGroup bizData;

    public DismissGroupReq(DismissGroup q) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_DISMISSGROUP;
        this.bizData = q;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // The reader depends on this field order: 4 bytes of groupId at offset 0, then 8 bytes of
        // createOn at offset 4.
        IoBuffer buf = IoBuffer.allocate(4 + 8);
        buf.putInt(bizData.getGroupId());
        buf.putLong(bizData.getCreateOn());
        buf.flip();
        return buf.array();
    }

    public void setBizData(DismissGroup bizData) {
        this.bizData = bizData;
    }
}
