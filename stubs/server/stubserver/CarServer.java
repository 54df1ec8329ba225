/*
 * Trace sessions stay in tracing, each carrying the traced user id under TRACED. A session leaves
 * tracing on stop, on close, or when a new trace finds no terminal. The report timer takes the
 * State lock as received() does, so reports and message handling never run at once, and terminals
 * with time 0 are skipped. Navigations that reach no terminal go into EventServer.navigations, one
 * per SN, where a later one replaces an earlier one.
 */
package stubserver;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.codec.protocol.autoSecure.CarGPSFeedbackReq;
import com.velredor.clud.codec.protocol.autoSecure.CarTraceCmdResp;
import com.velredor.clud.codec.protocol.autoSecure.CommonResultResp;
import com.velredor.clud.domain.autoSecure.CarGPSInfo;
import com.velredor.clud.domain.autoSecure.CarTraceRespInfo;
import com.velredor.clud.domain.autoSecure.TerminalGPSInfo;
import com.velredor.clud.domain.autoSecure.TerminalLoginInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IoSession;

import stubserver.State.Terminal;

/**
 * Stand-in car server (UDP 27018) and navigation server (TCP 27018) of StubServer. A trace command
 * (0x02) is answered with 0x03 (respType 0: the user has no bound terminal, 1: tracing), then GPS
 * reports (0x04) of the user's bound terminals at their last known positions, again every 2 s
 * until stop trace (0x06). A navigation request (0x07) goes to the user's terminals online on the
 * event server and is answered with one byte: 1 delivered, 0 kept until a terminal registers,
 * -1 the user has no terminal.
 */
class CarServer extends CodecServer {

	private static final String TRACED = "tracedUser";

	private final EventServer events;
	private final Set<IoSession> tracing = ConcurrentHashMap.newKeySet();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "stubserver car reports");
		t.setDaemon(true);
		return t;
	});

	CarServer(State state, EventServer events) {
		super(state);
		this.events = events;
		timer.scheduleWithFixedDelay(() -> {
			synchronized (state) {
				for (IoSession s : tracing)
					report(s);
			}
		}, 2, 2, TimeUnit.SECONDS);
	}

	@Override
	void received(IoSession session, AbstractMsgProtocol message) {
		switch (message.getBizType()) {
		case BIZ_CAR_TRACE_CMD: {
			TerminalLoginInfo who = (TerminalLoginInfo) message.getBizData();
			boolean bound = !state.terminalsOf(who.getUserId()).isEmpty();
			CarTraceRespInfo r = new CarTraceRespInfo();
			r.setUserId(who.getUserId());
			r.setTerminalSN(who.getTerminalSN());
			r.setRespType((byte) (bound ? 1 : 0));
			session.write(new CarTraceCmdResp(r));
			if (bound) {
				session.setAttribute(TRACED, who.getUserId());
				tracing.add(session);
				report(session);
			} else {
				tracing.remove(session);
			}
			break;
		}
		case BIZ_CAR_STOP_TRACE:
			tracing.remove(session);
			break;
		case BIZ_CAR_NAV: {
			if (!(message.getBizData() instanceof TerminalGPSInfo))
				break;
			List<Terminal> terminals = state.terminalsOf(((TerminalGPSInfo) message.getBizData()).getUserId());
			byte result = (byte) (terminals.isEmpty() ? -1 : 0);
			for (Terminal t : terminals)
				for (IoSession s : events.registered(t.sn, 0)) {
					s.write(message);
					result = 1;
				}
			if (result == 0)
				for (Terminal t : terminals)
					events.navigations.put(t.sn, message);
			CommonResultResp r = new CommonResultResp();
			r.setBizType(ProtocolTypeEnum.BIZ_CAR_NAV);
			r.setResultCode(result);
			session.write(r);
			break;
		}
		default:
		}
	}

	/** GPS reports of the traced user's bound terminals whose position is known */
	private void report(IoSession session) {
		for (Terminal t : state.terminalsOf((Integer) session.getAttribute(TRACED))) {
			if (t.time == 0)
				continue;
			CarGPSInfo gps = new CarGPSInfo();
			gps.setUserId(t.userId);
			gps.setTerminalSN(t.sn);
			gps.setTerminalName(fit(t.name, ""));
			gps.setCarNO(gps.getTerminalName());
			gps.setLatitude(t.lat);
			gps.setLongitude(t.lng);
			gps.setDirection(t.direction);
			gps.setOnLine(!events.registered(t.sn, 0).isEmpty());
			session.write(new CarGPSFeedbackReq(gps));
		}
	}

	@Override
	public void sessionClosed(IoSession session) {
		tracing.remove(session);
	}

	@Override
	void dispose() {
		timer.shutdownNow();
		super.dispose();
	}
}
