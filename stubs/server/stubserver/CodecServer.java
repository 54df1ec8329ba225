/*
 * Subclasses bind MINA acceptors to loopback ports through bind(), adding the keepalive filter and
 * then the codec, with this object as the handler. messageReceived() unwraps the decoded
 * container, drops null protocol objects and calls received() under the State lock. startAll()
 * creates and binds the servers and registers talk and events as State listeners.
 */
package stubserver;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.common.keepalive.GeneralKeepAliveFilter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Base of the stand-in codec servers of StubServer (talk, event, car and navigation): MINA
 * acceptors on 127.0.0.1 with the app's own keepalive filter and codec, handing each decoded
 * message to received() while holding the shared State.
 */
abstract class CodecServer extends IoHandlerAdapter {

	final State state;
	private final List<IoAcceptor> acceptors = new ArrayList<IoAcceptor>();

	CodecServer(State state) {
		this.state = state;
	}

	/** Starts the talk (UDP 27020), event (TCP 27021), car (UDP 27018) and navigation (TCP 27018) servers. */
	static List<CodecServer> startAll(State state) throws IOException {
		EventServer events = new EventServer(state);
		TalkServer talk = new TalkServer(state);
		CarServer car = new CarServer(state, events);
		talk.bind(new NioDatagramAcceptor(), 27020);
		events.bind(new NioSocketAcceptor(), 27021);
		car.bind(new NioDatagramAcceptor(), 27018);
		car.bind(new NioSocketAcceptor(), 27018);
		state.listeners.add(talk);
		state.listeners.add(events);
		return Arrays.asList(talk, events, car);
	}

	void bind(IoAcceptor acceptor, int port) throws IOException {
		if (acceptor instanceof NioSocketAcceptor)
			((NioSocketAcceptor) acceptor).setReuseAddress(true);
		acceptor.getFilterChain().addLast("keepAlive", new GeneralKeepAliveFilter());
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptors.add(acceptor);
	}

	void dispose() {
		for (IoAcceptor a : acceptors)
			a.dispose(true);
	}

	/** the open sessions of all acceptors of this server */
	List<IoSession> sessions() {
		List<IoSession> list = new ArrayList<IoSession>();
		for (IoAcceptor a : acceptors)
			list.addAll(a.getManagedSessions().values());
		return list;
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		AbstractMsgProtocol p = ((DecodeDataContainer) message).getProtocolObject();
		if (p != null) {
			synchronized (state) {
				received(session, p);
			}
		}
	}

	abstract void received(IoSession session, AbstractMsgProtocol message);

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		StubServer.LOG.log(Level.WARNING, getClass().getSimpleName() + " " + session.getRemoteAddress(), cause);
	}

	/** s, or other when s is empty; cut to the 127 bytes a signed length byte can carry */
	static String fit(String s, Object other) {
		if (s == null || s.isEmpty())
			s = String.valueOf(other);
		while (s.getBytes(StandardCharsets.UTF_8).length > 127)
			s = s.substring(0, s.length() - 1);
		return s;
	}
}
