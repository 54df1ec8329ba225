/*
 * Turns the response to a start-trace command into its body: user id, the terminal serial number
 * with a one-byte length prefix, and a one-byte response type. The type is always
 * BIZ_CAR_TRACE_CMD_RESP.
 */
package com.velredor.clud.codec.protocol.autoSecure;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.autoSecure.CarTraceRespInfo;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

/**
*  用户终端启动跟踪命令响应
**/
public class CarTraceCmdResp extends AbstractMsgProtocol {

	private CarTraceRespInfo carTraceRespInfo;
	
	public CarTraceCmdResp(CarTraceRespInfo carTraceRespInfo){
		this.bizType = ProtocolTypeEnum.BIZ_CAR_TRACE_CMD_RESP;
		this.carTraceRespInfo = carTraceRespInfo;
	}
	
	@Override
	public Object getBizData() {
		return this.carTraceRespInfo;
	}

	@Override
	public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
		// Begins at 42 bytes and expands if the serial number is longer. For example, id plus
		// serial "ABC" in a one-byte charset plus type is 4 + 1 + 3 + 1 = 9 bytes.
		IoBuffer buf = IoBuffer.allocate(42).setAutoExpand(true);
		buf.putInt(this.carTraceRespInfo.getUserId());
		if(this.carTraceRespInfo.getTerminalSN()!=null){
			buf.putPrefixedString(this.carTraceRespInfo.getTerminalSN(),1, encoder);
		}else{
			// A null serial number is written as a zero length, which reads back the same as an
			// empty one.
			buf.put((byte) 0);
		}
		buf.put(this.carTraceRespInfo.getRespType());
		buf.flip();
		return Arrays.copyOfRange(buf.array(), 0, buf.limit());
	}

	/**
	 * The accessors are package-private, so only classes in this package can read or replace the
	 * response info.
	 */
	CarTraceRespInfo getCarTraceRespInfo() {
		return carTraceRespInfo;
	}

	void setCarTraceRespInfo(CarTraceRespInfo carTraceRespInfo) {
		this.carTraceRespInfo = carTraceRespInfo;
	}
	
}
