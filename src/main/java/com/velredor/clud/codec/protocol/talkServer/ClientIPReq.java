/*
 * Serializes a ClientIpQuery as a BIZ_CLIENT_IP message with a fixed 12-byte payload: the long
 * requestId followed by the int groupId. The encoder argument is not used, since no text is
 * written.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.ClientIpQuery;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class ClientIPReq extends AbstractMsgProtocol {

    private ClientIpQuery bizData;

    public ClientIPReq(ClientIpQuery ipReq) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_CLIENT_IP;
        this.bizData = ipReq;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // 8 bytes for the long plus 4 for the int fill the buffer exactly, so no expansion is
        // needed.
        IoBuffer buf = IoBuffer.allocate(8 + 4);
        buf.putLong(bizData.getRequestId());
        buf.putInt(bizData.getGroupId());
        buf.flip();
        return buf.array();
    }

    public void setBizData(ClientIpQuery bizData) {
        this.bizData = bizData;
    }
}
