/*
 * Builds the binary body of a terminal registration request: a 4-byte member id, a 1-byte SN
 * length, then the terminal SN bytes. The constructor tags the message with the
 * terminal-registration business type.
 */
package com.velredor.clud.codec.protocol.talkServer;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.domain.talkServer.RegisterTerminal;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 终端->对讲服务器<br>
 * 租户注册{@linkplain RegisterTerminal 终端}请求
 */
public class RegTerminalReq extends AbstractMsgProtocol {

	/*<br>	memberId -> 4字节<br>	terminalSN长度 -> 1字节<br>	terminalSN -> x字节<br>*/
	private RegisterTerminal bizData;

	public RegTerminalReq(RegisterTerminal bizData) {
		this.bizType = ProtocolTypeEnum.BIZ_TERMINAL_REG;
		this.bizData = bizData;
	}

	@Override
	public Object getBizData() {
		return bizData;
	}

	@Override
	public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException {
		
		// Five bytes hold the int member id plus the length byte. The SN bytes are appended later
		// by expanding the buffer.
		IoBuffer buf = IoBuffer.allocate(5);
		//租户ID
		buf.putInt(bizData.getMemberId());
		// A null SN is written as a zero length with nothing after it, so the body is just the 5
		// fixed bytes.
		if(bizData.getTerminalSN() == null){
			buf.put((byte)0);
		}else{
			// Uses the encoder's charset, so the length byte counts encoded bytes, not characters.
			byte[] terminalSNbyteArr = bizData.getTerminalSN().getBytes(encoder.charset());
			//终端SN长度
			buf.put((byte)terminalSNbyteArr.length);
			//终端SN
			buf.expand(terminalSNbyteArr.length).put(terminalSNbyteArr);
		}
		buf.flip();
		
		return buf.array();
	}

	public void setBizData(RegisterTerminal bizData) {
		this.bizData = bizData;
	}

}
