/*
 * Base class for outgoing messages. It holds the business type and a header charset (UTF-8 unless
 * changed) and leaves the body to subclasses. The encoder frames each message between HEADER and
 * END, turning the body into bytes through getBizDataBuffer with an encoder made from getCharset.
 */
package com.velredor.clud.codec.common;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * 消息客户端协议抽象类
 * 
 */
public abstract class AbstractMsgProtocol {

	/** 协议头 **/
	public static final byte[] HEADER = new byte[] { (byte) 0xAA, 'D' };

	/** 协议尾 **/
	public static final byte END = (byte) 0xEA;

	/** 协议类型 **/
	protected ProtocolTypeEnum bizType;

	/** 消息头字符集编码 **/
	protected Charset charset = Charset.forName("UTF-8");

	/**
	 * 获取协议类型
	 * 
	 * @return
	 */
	public ProtocolTypeEnum getBizType() {

		return this.bizType;
	}

	/**
	 * 设置协议类型
	 * 
	 * @param bizType
	 */
	public void setBizType(ProtocolTypeEnum bizType) {

		this.bizType = bizType;
	}

	/**
	 * 获取字符串编码
	 * 
	 * @return
	 */
	public Charset getCharset() {

		return this.charset;
	}

	/**
	 * 设置字符集编码方式
	 * 
	 * @param charset
	 */
	public void setCharset(Charset charset) {

		this.charset = charset;
	}

	/**
	 * 获取协议体对象
	 * 
	 * @return
	 */
	abstract public Object getBizData();

	/**
	 * 获取协议体的字节缓冲数组
	 * 
	 * @param encoder
	 * @return
	 * @throws IOException
	 */
	abstract public byte[] getBizDataBuffer(CharsetEncoder encoder) throws IOException;

	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MP[");
		
		// bizType must be set before this is called, since its code and version are read directly.
		sb.append("bizType=").append(this.bizType.getCode()).append("-").append(this.bizType.getVersion()).append(", ");
		sb.append("bizData=").append(this.getBizData());
		sb.append("]");
		return sb.toString();
	}
}
