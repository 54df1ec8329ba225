/*
 * Builds the navigation request sent down to a car: the target's user id, its serial number with a
 * length prefix, longitude, latitude and direction as doubles, and location text with a length
 * prefix. The type is always BIZ_CAR_NAV.
 */
package com.velredor.clud.codec.protocol.autoSecure;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.autoSecure.TerminalGPSInfo;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

/**
*  用户终端下发导航
**/
public class TerminalNavReq extends AbstractMsgProtocol {

	private TerminalGPSInfo targetGPS;
	
	public TerminalNavReq(TerminalGPSInfo targetGPS){
		this.bizType = ProtocolTypeEnum.BIZ_CAR_NAV;
		this.targetGPS = targetGPS;
	}
	
	@Override
	public Object getBizData() {
		return this.targetGPS;
	}

	@Override
	public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
		// 80 bytes covers the fixed fields and short strings; auto-expand handles longer ones.
		IoBuffer buf = IoBuffer.allocate(80).setAutoExpand(true);
		buf.putInt(this.targetGPS.getUserId());
		if(this.targetGPS.getTerminalSN()!=null){
			buf.putPrefixedString(this.targetGPS.getTerminalSN(), 1,encoder);
		}else{
			// A null string becomes a zero length byte, the same as an empty string.
			buf.put((byte) 0);
		}
		// The doubles are written in the buffer's byte order, which MINA sets to big-endian by
		// default.
		buf.putDouble(this.targetGPS.getLongitude());
		buf.putDouble(this.targetGPS.getLatitude());
		buf.putDouble(this.targetGPS.getDirection());
		if(this.targetGPS.getLocation()!=null){
			buf.putPrefixedString(this.targetGPS.getLocation(), 1,encoder);
		}else{
			buf.put((byte) 0);
		}
		// With both strings null the body is 4 + 1 + 24 + 1 = 30 bytes.
		buf.flip();
		return Arrays.copyOfRange(buf.array(), 0, buf.limit());
	}

	public TerminalGPSInfo getTargetGPS() {
		return targetGPS;
	}

	public void setTargetGPS(TerminalGPSInfo targetGPS) {
		this.targetGPS = targetGPS;
	}

}
