/*
 * Wraps a car's GPS report as a protocol message and turns it into the message body bytes. The
 * one-argument constructor fixes the type to BIZ_CAR_GPS_REPORT, while the two-argument one lets a
 * caller send the same body layout under any other ProtocolTypeEnum.
 */
package com.velredor.clud.codec.protocol.autoSecure;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.autoSecure.CarGPSInfo;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

public class CarGPSFeedbackReq extends AbstractMsgProtocol {

	private CarGPSInfo carGPSInfo;
	
	public CarGPSFeedbackReq(CarGPSInfo carGPSInfo){
		this.bizType = ProtocolTypeEnum.BIZ_CAR_GPS_REPORT;
		this.carGPSInfo = carGPSInfo;
	}
	
	public CarGPSFeedbackReq(ProtocolTypeEnum protocolTypeEnum,CarGPSInfo carGPSInfo){
		this.bizType = protocolTypeEnum;
		this.carGPSInfo = carGPSInfo;
	}

	@Override
	public Object getBizData() {
		return this.carGPSInfo;
	}

	@Override
	public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
		// Starts at 128 bytes and grows automatically, because the strings have no fixed length.
		IoBuffer buf = IoBuffer.allocate(128).setAutoExpand(true);
		// The write order is the wire layout: int user id, then SN and name, three doubles, then
		// location, brand, series, number and logo, then a one-byte online flag; a reader must use
		// the same order.
		buf.putInt(this.carGPSInfo.getUserId());
		if(this.carGPSInfo.getTerminalSN()!=null){
			// Each string gets a one-byte length prefix holding its encoded byte count, so it can
			// describe at most 255 bytes.
			buf.putPrefixedString(this.carGPSInfo.getTerminalSN(), 1,encoder);
		}else{
			// A null string is written as a zero length byte, the same bytes as an empty string,
			// so a reader cannot tell null from empty.
			buf.put((byte) 0);
		}
		if(this.carGPSInfo.getTerminalName()!=null){
			buf.putPrefixedString(this.carGPSInfo.getTerminalName(), 1,encoder);
		}else{
			buf.put((byte) 0);
		}
		buf.putDouble(this.carGPSInfo.getLongitude());
		buf.putDouble(this.carGPSInfo.getLatitude());
		buf.putDouble(this.carGPSInfo.getDirection());
		if(this.carGPSInfo.getLocation()!=null){
			buf.putPrefixedString(this.carGPSInfo.getLocation(), 1,encoder);
		}else{
			buf.put((byte) 0);
		}
		if(this.carGPSInfo.getCarBand()!=null){
			buf.putPrefixedString(this.carGPSInfo.getCarBand(), 1,encoder);
		}else{
			buf.put((byte) 0);
		}
		if(this.carGPSInfo.getCarSeries()!=null){
			buf.putPrefixedString(this.carGPSInfo.getCarSeries(), 1,encoder);
		}else{
			buf.put((byte) 0);
		}
		if(this.carGPSInfo.getCarNO()!=null){
			buf.putPrefixedString(this.carGPSInfo.getCarNO(), 1,encoder);
		}else{
			buf.put((byte) 0);
		}
		if(this.carGPSInfo.getCarLogo()!=null){
			buf.putPrefixedString(this.carGPSInfo.getCarLogo(), 1,encoder);
		}else{
			buf.put((byte) 0);
		}
		buf.put((byte) (this.carGPSInfo.isOnLine()?1:0));
		// flip sets the limit to the bytes written, and copying up to the limit drops the unused
		// tail of the larger backing array. For example, with all seven strings null the body is 4
		// + 7 + 24 + 1 = 36 bytes.
		buf.flip();
		return Arrays.copyOfRange(buf.array(), 0, buf.limit());
	}

	public CarGPSInfo getCarGPSInfo() {
		return carGPSInfo;
	}

	public void setCarGPSInfo(CarGPSInfo carGPSInfo) {
		this.carGPSInfo = carGPSInfo;
	}

	
}
