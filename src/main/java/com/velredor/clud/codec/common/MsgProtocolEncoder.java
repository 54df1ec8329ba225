/*
 * Writes each AbstractMsgProtocol as one frame. The frame holds the two HEADER bytes, a 4-byte
 * body length, a type code byte and a 2-byte version, followed by the body and END. Any other
 * message type is refused with IllegalArgumentException. A body longer than maxObjectSize (1 MB by
 * default) is refused with ProtocolCodecException before any buffer is allocated.
 */
package com.velredor.clud.codec.common;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecException;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgProtocolEncoder extends ProtocolEncoderAdapter {

	/**
	 * 最小协议长度（2个协议头 + 4个bodyLen + 1个bizType + 2个版本号 + 1个协议尾）：
	 * 10个字节
	 */
	private static final byte PROTOCOL_BASE_LEN = 10;

	/** 日志记录器 **/
	private Logger logger = LoggerFactory.getLogger(MsgProtocolEncoder.class);

	/** 最大的Object值（即协议字节数的最大值），默认最大《1MB》 ！ **/
	private int maxObjectSize = 1024 * 1024;

	/**
	 * 构造
	 */
	public MsgProtocolEncoder() {

	}

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {

		if (!(message instanceof AbstractMsgProtocol)) {
			throw new IllegalArgumentException("错误的协议抽象类型，要求为　AbstractMsgProtocol！");
		}
		
		// 请求对象
		AbstractMsgProtocol request = (AbstractMsgProtocol) message;

		// 协议体 byte[] 数组
		byte[] bodyDatas = request.getBizDataBuffer(request.getCharset().newEncoder());

		// 业务数据长
		int bodyLength = bodyDatas != null ? bodyDatas.length : 0;

		// A null body counts as length 0, so the frame then carries only the 10 fixed bytes.
		if (bodyLength > this.maxObjectSize) {
			throw new ProtocolCodecException("The protocol: " + request + " is too big: " + bodyLength
					+ " > " + this.maxObjectSize);
		}
		
		// 申请IoBuffer大小
		IoBuffer protocolBuf = IoBuffer.allocate(bodyLength + PROTOCOL_BASE_LEN);

		// 协议头校验字节
		protocolBuf.put(AbstractMsgProtocol.HEADER);

		// 包体长度字节
		protocolBuf.putInt(bodyLength);
		
		// 协议类型
		protocolBuf.put(request.getBizType().getCode());
		
		// 协议版本
		protocolBuf.putShort(request.getBizType().getVersion());

		// 包体
		if (bodyLength > 0)
			protocolBuf.put(bodyDatas);
					
		// 协议尾
		protocolBuf.put(AbstractMsgProtocol.END);

		// 刷新缓冲区
		protocolBuf.flip();
		// The buffer is exactly full here; for example, a 5-byte body gives 2+4+1+2+5+1 = 15
		// bytes. flip has made it readable from the header onward.
		out.write(protocolBuf);

		// The message is formatted only when trace logging is on, since toString calls getBizData.
		if (logger.isTraceEnabled()) {
			StringBuilder sb = new StringBuilder("协议类型：");
			sb.append(message.getClass().getSimpleName()).append("，数据：").append(request);
			logger.trace(sb.toString());
		}
	}

}
