/*
 * Supplies MINA's codec filter with one encoder shared by all sessions, and with a UTF-8 decoder
 * created for each session on first use and kept in that session's attributes.
 */
package com.velredor.clud.codec.common;

import java.nio.charset.Charset;

import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 消息协议编解码工厂：共用一个编码器，每个会话一个解码器
 */
public class MsgProtocolCodecFactory implements ProtocolCodecFactory {

	/**
	 * Class-scoped key under which each session stores its decoder.
	 */
	private static final AttributeKey DECODER = new AttributeKey(MsgProtocolCodecFactory.class, "decoder");

	private final MsgProtocolEncoder encoder = new MsgProtocolEncoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	/**
	 * ProtocolCodecFilter asks for the decoder on every read; the session keeps its own, as the
	 * decoder holds the frame being decoded.
	 */
	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		ProtocolDecoder decoder = (ProtocolDecoder) session.getAttribute(DECODER);
		// Created only on a session's first read; later reads reuse it.
		if (decoder == null) {
			decoder = new MsgProtocolDecoder(Charset.forName("UTF-8"));
			session.setAttribute(DECODER, decoder);
		}
		return decoder;
	}

}
