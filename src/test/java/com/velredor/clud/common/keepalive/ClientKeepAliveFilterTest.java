/*
 * Checks ClientKeepAliveFilter inside a MINA filter chain with no network. A recording filter at
 * the head captures writes, the keep-alive filter and ProtocolCodecFilter follow, and an IoHandler
 * records what comes out. Incoming events run from head to tail. A write made by the keep-alive
 * filter runs back toward the head, where the recording filter catches it. A single 0xFF byte must
 * draw one 0xFE byte back and give the handler nothing, while an encoded frame must pass on to the
 * decoder and handler.
 */
package com.velredor.clud.common.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.common.MsgProtocolEncoder;
import com.velredor.clud.codec.protocol.talkServer.DismissGroupReq;
import com.velredor.clud.domain.talkServer.DismissGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

public class ClientKeepAliveFilterTest {

	@Test
	public void pingIsAnsweredWithPongAndFramesStillReachTheHandler() throws Exception {
		ProtocolCodecSession session = new ProtocolCodecSession();
		final List<Object> wire = new ArrayList<Object>(), received = new ArrayList<Object>();
		session.getFilterChain().addLast("wire", new IoFilterAdapter() {
			@Override
			public void filterWrite(NextFilter nextFilter, IoSession s, WriteRequest writeRequest) {
				// Records the message without calling nextFilter, so writes end here.
				wire.add(writeRequest.getMessage());
			}
		});
		// the chain every client of the app builds
		session.getFilterChain().addLast("keepAlive", new ClientKeepAliveFilter());
		session.getFilterChain().addLast("decoder", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
		session.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession s, Object message) {
				received.add(message);
			}
		});

		session.getFilterChain().fireMessageReceived(IoBuffer.wrap(new byte[] { (byte) 0xFF }));
		assertEquals(1, wire.size());
		IoBuffer pong = (IoBuffer) wire.get(0);
		assertEquals(1, pong.remaining());
		assertEquals((byte) 0xFE, pong.get());
		// The ping is consumed before the decoder, so the handler sees nothing.
		assertTrue(received.isEmpty());

		DismissGroup dismiss = new DismissGroup();
		dismiss.setGroupId(42);
		new MsgProtocolEncoder().encode(session, new DismissGroupReq(dismiss), session.getEncoderOutput());
		// The encoder's output buffer is fired into the chain as if it had arrived from the
		// socket.
		session.getFilterChain().fireMessageReceived(session.getEncoderOutputQueue().poll());
		assertEquals(1, received.size());
		assertEquals(Integer.valueOf(42),
				((DismissGroup) ((DecodeDataContainer) received.get(0)).getProtocolObject().getBizData()).getGroupId());
	}
}
