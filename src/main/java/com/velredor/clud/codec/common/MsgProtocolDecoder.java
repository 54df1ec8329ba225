package com.velredor.clud.codec.common;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Frame layout: header 0xAA 'D', 4-byte body length, type byte, 2-byte version, body, one trailing
 * byte. With CumulativeProtocolDecoder, returning true decodes again from the current position;
 * returning false waits for more data and keeps the bytes after the position.
 */
public class MsgProtocolDecoder extends CumulativeProtocolDecoder {

	/**
	 * 最小协议长度（2个协议头 + 4个bodyLen + 1个bizType + 2个版本号 + 1个协议尾）：
	 * 10个字节
	 */
	private static final byte PROTOCOL_BASE_LEN = 10;
	
	/**
	 * Replaced by each frame that gets as far as consumeMsgData.
	 */
	private DecodeDataContainer decodeData;

	/** 日志记录器 **/
	private Logger logger = LoggerFactory.getLogger(MsgProtocolDecoder.class);

	/** 最大的Object值（即协议字节数的最大值），默认最长一次《200KB》 ！ **/
	private int maxObjectSize = 200 * 1024;

	protected Charset charset;

	/**
	 * 根据参数构造解码器
	 */
	public MsgProtocolDecoder(Charset charset) {
		this.charset = charset;
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		
		// A UDP datagram is one frame and is checked whole; on TCP the buffer may hold several
		// frames, so only each frame's own body length is checked below
		if (session.getTransportMetadata().hasFragmentation() || in.remaining() <= this.maxObjectSize) {
			
			// Decides whether incomplete data is dropped (false) or kept for the next call (true).
			boolean hasFragmentation = session.getTransportMetadata().hasFragmentation();
			
			/** 【STEP 1】协议头（2个字节）解析 **/
			// 原物理开始位置，如果解码的包含非法部分，此指针将移至包头处
			int originStartPos = in.position();
			
			// 逐个字节迭代，直接找到包头便结束（之间的字节为非法字节）
			boolean isExistHeader = false; // 是否存在包头
			while (in.remaining() > 1) {
				// Each pass reads one or two bytes; on a match the position is just past the
				// header.
				if (in.get() == AbstractMsgProtocol.HEADER[0] && in.get() == AbstractMsgProtocol.HEADER[1]) {
					isExistHeader = true;
					break;
				}
				// a wrong second byte that is the first header byte starts the next header
				if (in.get(in.position() - 1) == AbstractMsgProtocol.HEADER[0])
					in.position(in.position() - 1);
			}

			// 不存在包头
			if (!isExistHeader) {

				logger.error("session {} Decode Failure,Incorrect Portocol Header,hasFragmentation {},"
						+ "abandon Hexdump {}", session.getId(), hasFragmentation,
						in.position(originStartPos).getHexDump());
				// Dropped; with fragmentation a last byte equal to the first header byte stays for
				// the next read.
				boolean keepLast = hasFragmentation && in.get(in.limit() - 1) == AbstractMsgProtocol.HEADER[0];
				in.position(keepLast ? in.limit() - 1 : in.limit());
				return false;
			}
			
			// 前头（包含非法）字节数
			int newStartPos = in.position() - AbstractMsgProtocol.HEADER.length;
			
			// 保存可读写限制
			int currentLimt = in.limit();
			
			// 记录包头之前的非法字节
			if (newStartPos > originStartPos && logger.isInfoEnabled()) {
				in.position(originStartPos);
				in.limit(newStartPos);
				logger.info("session {} Decode Failure,Incorrect Portocol Header,hasFragmentation {},"
						+ "abandon before Hearder {}", session.getId(), hasFragmentation, in.slice());
			}
			
			// 重置游标位置
			in.position(newStartPos);
			// 恢复可读写限制
			in.limit(currentLimt);

			// TCP包头校验
			if (!hasFragmentation && in.remaining() < PROTOCOL_BASE_LEN - 1) {
				logger.error("session {} Decode Failure,non a complet Portocol Header,hasFragmentation {},"
						+ "abandon Hexdump {}", session.getId(), hasFragmentation, in.slice());
			}

			// 不存在一个完整的
			if (in.remaining() < PROTOCOL_BASE_LEN - 1) {

				// TCP回收
				if (!hasFragmentation) {
					// Fewer than 9 bytes (2 + 4 + 1 + 2) cannot be parsed. Without fragmentation
					// everything up to the limit is dropped; with it the position goes back to the
					// original start.
					originStartPos = in.limit();
				}
				
				// 重置origin游标（消除掉包头和无效字节）
				in.position(originStartPos);
				return false;
			}
			
			/** 【STEP 2】协议包头 **/
			// 跳过头部 2 字节
			in.skip(AbstractMsgProtocol.HEADER.length);

			// 协议体长度 4 Byte
			int bodyLength = in.getInt();

			/** 【STEP 3】业务类型与协议体 **/
			ProtocolTypeEnum bizTypeEnum;
						
			// 异常协议长度
			if (bodyLength > this.maxObjectSize) {
				// An oversize length discards the whole buffer, not only this frame.
				logger.error("session {} Decode Failure,wrong dataLength {},max support 200KB ,abandon Hexdump",
						session.getId(), bodyLength);
				// TCP UDP清空
				in.position(in.limit());
				return false;
			} else {

				// 通讯类型 1 Byte
				byte bizTypeCode = in.get();

				// 版本号 2 Byte
				short versionCode = in.getShort();

				// 获取BizTypeEnum对象
				bizTypeEnum = ProtocolTypeEnum.getEnumByCode(bizTypeCode, versionCode);

				// 1： 处理短包头
				if (bizTypeEnum == null && in.remaining() - 1 == bodyLength - 2) {
				
					// 缩短包头（仅Header+ Body Length）后从新读取业务类型
					in.position(in.position() - 2);
					// Short-header form with no version field. Example: bodyLength 5 leaves 4
					// bytes after the version read, and 4 - 1 = 5 - 2; stepping back 2 bytes and
					// taking version 1 puts those bytes back into the body.
					bizTypeEnum = ProtocolTypeEnum.getEnumByCode(bizTypeCode, (short) 1);
				}
				
				// 业务拆分
				if (bizTypeEnum == null) {
					logger.error("session {} Decode Failure,Incorrect bizType, abandon Hexdump {}",
							session.getId(), in.position(originStartPos).getHexDump());
					// TCP UDP清空
					in.position(in.limit());
					return false;
				}
				
				
				
				// The body plus the trailing byte must be present; a 20-byte body needs 21 bytes
				// remaining.
				if (in.remaining() - 1 < bodyLength) {
					// UDP包乱序忽略错误数据帧
					// Without fragmentation the incomplete frame is dropped by moving to the limit;
					// otherwise the position returns to the header to wait for more data (a last
					// byte equal to END may belong to the body).
					if (!hasFragmentation) {
						logger.error("session {} Decode Failure,misss data,hasFragmentation {},abandon Hexdump {}",
								session.getId(), hasFragmentation, in.position(originStartPos).getHexDump());
					
					}
					
					// UDP避免重复回收, TCP回收
					if(!hasFragmentation)
						newStartPos = in.limit();

					in.position(newStartPos);
					return false;
				}
				
				// Reads the body and the trailing byte, leaving the position just after this
				// frame.
				this.consumeMsgData(in, bizTypeEnum, bodyLength);
				
				// 文件流恢复
				DecodeDataContainer decodeDt = this.getDecodeData();
				// Null when the factory cannot build an object for this type; the whole buffer is
				// then discarded.
				if (decodeDt.getProtocolObject() == null) {
					logger.error("session {} Decode Failure,can not reverse biz data,hasFragmentation {}, abandon Hexdump {}", 
							session.getId(), hasFragmentation, in.position(originStartPos).getHexDump());
					// TCP UDP清空
					in.position(in.limit());
					return false;
				}

				// 效验一切正常！
				out.write(decodeDt);
				return true;
			}
		}
		// 请求体超限制
		else {
			logger.error("session {} Decode Failure,buffer too long,len {},max support 200KB !", 
					session.getId(), in.remaining());

			// TCP UDP清空
			in.position(in.limit());
			return false;
		}

	}

	/**
	 * 消化数据
	 * 
	 * @param buf
	 * @param bizTypeEnum 业务类型
	 * @param bizDataLen 数据体长度
	 * @throws Exception
	 */
	private void consumeMsgData(IoBuffer buf, ProtocolTypeEnum bizTypeEnum, int bizDataLen) throws Exception {

		DecodeDataContainer decodeDt = new DecodeDataContainer();

		/** 设置业务类型 **/
		decodeDt.setBizType(bizTypeEnum);

		/** 解析消息体中的原始数据 **/
		decodeDt.setBodyLength(bizDataLen);
		
		// A zero length leaves bizDataBuffer null.
		if (bizDataLen > 0) {
			byte[] bodyData = new byte[bizDataLen];

			buf.get(bodyData);

			decodeDt.setBizDataBuffer(bodyData);
		}

		/** 效验值 **/
		decodeDt.setValidate(buf.get());

		decodeDt.setCharset(this.charset);

		/** 文件流处理器 **/
		this.setDecodeData(decodeDt);
		
	}

	public int getMaxObjectSize() {

		return maxObjectSize;
	}

	public void setMaxObjectSize(int maxObjectSize) {

		if (maxObjectSize <= 0) {
			throw new IllegalArgumentException("maxObjectSize: " + maxObjectSize);
		}
		this.maxObjectSize = maxObjectSize;
	}

	public Charset getCharset() {

		return this.charset;
	}

	public void setCharset(Charset charset) {

		this.charset = charset;
	}

	public DecodeDataContainer getDecodeData() {
		
		return decodeData;
	}

	void setDecodeData(DecodeDataContainer decodeData) {
		
		this.decodeData = decodeData;
		// Builds the protocol object at once, so the factory runs inside doDecode.
		this.decodeData.setProtocolObject();		
	}

}
