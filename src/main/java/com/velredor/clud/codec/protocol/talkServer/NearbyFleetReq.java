/*
 * Serializes a FleetNearRequest as a BIZ_NEARFLEET message with a fixed 28-byte payload: the long
 * requestId, the int memberId, then longitude and latitude as doubles. The encoder is not used.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.FleetNearRequest;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class NearbyFleetReq extends AbstractMsgProtocol {

    private FleetNearRequest bizData;

    public NearbyFleetReq(FleetNearRequest q) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_NEARFLEET;
        this.bizData = q;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        // 8 + 4 + 8*2 = 28 bytes, exactly the four fields, so no expansion is needed. Longitude
        // must come before latitude for the reader.
        IoBuffer buf = IoBuffer.allocate(8 + 4 + 8 * 2);
        buf.putLong(bizData.getRequestId());
        buf.putInt(bizData.getMemberId());
        buf.putDouble(bizData.getLongitude());
        buf.putDouble(bizData.getLatitude());
        buf.flip();
        return buf.array();
    }

    public void setBizData(FleetNearRequest bizData) {
        this.bizData = bizData;
    }
}
