/*
 * Builds a general terminal command body whose type the caller picks: the user id, then the
 * terminal serial number's encoded bytes with no length prefix. The same layout can therefore be
 * sent under any ProtocolTypeEnum, and a reader finds the end of the serial number only from the
 * overall body length.
 */
package com.velredor.clud.codec.protocol.autoSecure;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.autoSecure.TerminalLoginInfo;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

/**
*  终端命令请求，业务类型由调用方指定
**/
public class TerminalCmdReq extends AbstractMsgProtocol {

	private TerminalLoginInfo terminalLoginInfo;

	public TerminalCmdReq(ProtocolTypeEnum bizTypeEnum,TerminalLoginInfo terminalLoginInfo){
		this.bizType = bizTypeEnum;
		this.terminalLoginInfo = terminalLoginInfo;
	}
	
	@Override
	public Object getBizData() {
		return this.terminalLoginInfo;
	}

	@Override
	public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
		// A fixed 40-byte buffer that does not expand: the id takes 4 bytes, leaving 36 for the
		// serial number, and a longer one makes put throw BufferOverflowException.
		IoBuffer buf = IoBuffer.allocate(40);
		buf.putInt(this.terminalLoginInfo.getUserId());
		// A null serial number leaves a body of only the four-byte id.
		if(this.terminalLoginInfo.getTerminalSN()!=null){
			byte[] arr = this.terminalLoginInfo.getTerminalSN().getBytes(encoder.charset());
			buf.put(arr);
		}
		buf.flip();
		return Arrays.copyOfRange(buf.array(), 0, buf.limit());
	}

	public TerminalLoginInfo getTerminalLoginInfo() {
		return terminalLoginInfo;
	}

	public void setTerminalLoginInfo(TerminalLoginInfo terminalLoginInfo) {
		this.terminalLoginInfo = terminalLoginInfo;
	}

}
