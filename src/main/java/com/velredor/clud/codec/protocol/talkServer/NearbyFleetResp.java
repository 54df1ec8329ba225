/*
 * Serializes a FleetList as a BIZ_NEARFLEET_RESP message: the long requestId, a short fleet count,
 * then each fleet's id, name and creator nick. Each of those strings is prefixed with a two-byte
 * length. getBizDataBuffer hands each fleet to setFleetToByteArr, which writes the three strings
 * through setVarCharToByteArr into the shared auto-expanding buffer.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.Fleet;
import com.velredor.clud.domain.talkServer.FleetList;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class NearbyFleetResp extends AbstractMsgProtocol {

    private FleetList bizData;

    public NearbyFleetResp(FleetList fq) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_NEARFLEET_RESP;
        this.bizData = fq;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {

        List<Fleet> fleetList = bizData.getList();
        // A null list is sent as a count of 0 with no entries, which gives the same bytes as an
        // empty list.
        short fleetSize = (short) (fleetList != null ? fleetList.size() : 0);
        IoBuffer buf = IoBuffer.allocate(24).setAutoExpand(true);
        buf.putLong(bizData.getRequestId());
        buf.putShort(fleetSize);
        if (fleetList != null) {
            for (Fleet fleet : fleetList) {
                setFleetToByteArr(fleet, encoder, buf);
            }
        }

        buf.flip();
        // Copying up to the limit returns only the written bytes. For example, one fleet with a
        // 3-byte id, a 5-byte name and a null nick gives 8+2+(2+3)+(2+5)+2 = 24 bytes.
        byte[] tempByteArr = new byte[buf.limit()];
        buf.get(tempByteArr);
        return tempByteArr;
    }

    private void setFleetToByteArr(Fleet fleet, CharsetEncoder encoder, IoBuffer buf) throws IOException {
        setVarCharToByteArr(fleet.getId(), encoder, buf);

        setVarCharToByteArr(fleet.getName(), encoder, buf);

        setVarCharToByteArr(fleet.getCreatorNick(), encoder, buf);
    }

    /**
     * A null string writes a zero short length with no bytes, so a reader cannot tell null from
     * empty.
     */
    private void setVarCharToByteArr(String varString, CharsetEncoder encoder, IoBuffer buf) throws IOException {
        if (varString != null) {
            byte[] tmpbyteArr = varString.getBytes(encoder.charset());
            buf.putShort((short) tmpbyteArr.length);
            buf.put(tmpbyteArr);
        } else {
            buf.putShort((short) 0);
        }
    }

    public void setBizData(FleetList bizData) {
        this.bizData = bizData;
    }
}
