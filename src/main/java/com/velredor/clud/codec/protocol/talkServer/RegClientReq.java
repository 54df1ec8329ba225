/*
 * Serializes a RegisterClient as a BIZ_CLIENT_REG message: the int clients value, a short count of
 * group ids, then each group id as an int. The encoder is not used.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.RegisterClient;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class RegClientReq extends AbstractMsgProtocol {

    private RegisterClient bizData;

    public RegClientReq(RegisterClient req) {
        super();
        this.bizType = ProtocolTypeEnum.BIZ_CLIENT_REG;
        this.bizData = req;
    }

    @Override
    public Object getBizData() {
        return bizData;
    }

    @Override
    public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
        Integer[] groupList = bizData.getGroupIdList();
        short grouplistSize = (short) (groupList != null ? groupList.length : 0);
        // The buffer is sized exactly from the count: 3 groups give 4 + 2 + 3*4 = 18 bytes. A null
        // or empty list gives 6 bytes with a count of 0.
        IoBuffer buf = IoBuffer.allocate(4 + 2 + grouplistSize * 4);
        buf.putInt(bizData.getClients());
        buf.putShort(grouplistSize);
        if (groupList != null && groupList.length > 0) {
            // Each Integer is unboxed for putInt, so a null element throws NullPointerException.
            for (int group : groupList) {
                buf.putInt(group);
            }
        }
        buf.flip();
        return buf.array();
    }

    public void setBizData(RegisterClient bizData) {
        this.bizData = bizData;
    }
}
