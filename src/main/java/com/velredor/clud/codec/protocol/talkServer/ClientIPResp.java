/*
 * Serializes a ClientIpResponse as a BIZ_CLIENT_IP_RESP message: the long requestId, the int
 * groupId, then the client IP string. The IP is encoded with the encoder's charset and appended
 * with no length prefix, so a reader takes every byte after offset 12 as the address.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.ClientIpResponse;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class ClientIPResp extends AbstractMsgProtocol {

    private ClientIpResponse bizData;

    public ClientIPResp(ClientIpResponse ipResp) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_CLIENT_IP_RESP;
        this.bizData = ipResp;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        IoBuffer buf = IoBuffer.allocate(8 + 4);
        buf.putLong(bizData.getRequestId());
        buf.putInt(bizData.getGroupId());

        // getClientIp() must be non-null here, because getBytes is called on it before any check
        // is made.
        byte[] cIpByteArr = bizData.getClientIp().getBytes(encoder.charset());
        if (cIpByteArr != null) {
            buf.expand(cIpByteArr.length).put(cIpByteArr);
        }
        buf.flip();

        return buf.array();
    }

    public void setBizData(ClientIpResponse bizData) {
        this.bizData = bizData;
    }
}
