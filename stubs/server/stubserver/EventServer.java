/*
 * A session counts as online once its RegisterTerminal is stored under REG. registered() scans
 * every open session for that attribute and matches it by SN, or by member id when sn is null; the
 * join listeners use this to reach a user's terminals. A parked navigation for the SN is removed
 * and sent when that terminal registers. Dismiss and quit events send nothing.
 */
package stubserver;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.protocol.talkServer.JoinFleetReq;
import com.velredor.clud.codec.protocol.talkServer.JoinFleetResp;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.RegisterTerminal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

import stubserver.State.Group;
import stubserver.State.User;

/**
 * Stand-in event server (TCP 27021) of StubServer: a terminal is online while its session, on
 * which it registered (0x19) with its member id and SN, stays open. Join requests (0x13) from the
 * HTTP API go to the group owner's terminals, answers (0x23) to the applicant's; navigations kept
 * for an offline terminal are handed over when it registers.
 */
class EventServer extends CodecServer implements State.Listener {

	private static final String REG = "registered";
	/** navigation requests kept for offline terminals, by SN */
	final Map<String, AbstractMsgProtocol> navigations = new HashMap<String, AbstractMsgProtocol>();

	EventServer(State state) {
		super(state);
	}

	@Override
	void received(IoSession session, AbstractMsgProtocol message) {
		if (message.getBizData() instanceof RegisterTerminal) {
			RegisterTerminal reg = (RegisterTerminal) message.getBizData();
			session.setAttribute(REG, reg);
			AbstractMsgProtocol nav = navigations.remove(reg.getTerminalSN());
			if (nav != null)
				session.write(nav);
		}
	}

	/** the sessions of the terminals registered with the SN, or when sn is null with the member id */
	List<IoSession> registered(String sn, int memberId) {
		List<IoSession> list = new ArrayList<IoSession>();
		for (IoSession s : sessions()) {
			RegisterTerminal reg = (RegisterTerminal) s.getAttribute(REG);
			if (reg != null && (sn == null ? reg.getMemberId() == memberId : sn.equals(reg.getTerminalSN())))
				list.add(s);
		}
		return list;
	}

	@Override
	public void joinRequest(Group group, User applicant, String terminalSN, String validType) {
		JoinFleetRequest r = new JoinFleetRequest();
		r.setGroupId(group.id);
		r.setMemberId(applicant.id);
		r.setOwnerId(group.ownerId);
		r.setMemberNick(fit(applicant.nick, applicant.id));
		r.setTerminalSN(terminalSN);
		r.setValidDataType(validType);
		for (IoSession s : registered(null, group.ownerId))
			s.write(new JoinFleetReq(r));
	}

	@Override
	public void joinAnswer(Group group, User applicant, String terminalSN, boolean agreed) {
		JoinFleetResponse r = new JoinFleetResponse();
		r.setGroupId(group.id);
		r.setMemberId(applicant.id);
		r.setAgres(agreed);
		r.setGroupName(fit(group.name, group.id));
		r.setReqTerminalSN(terminalSN);
		r.setOwnerName(state.users.get(group.ownerId).nick);
		for (IoSession s : registered(null, applicant.id))
			s.write(new JoinFleetResp(r));
	}

	@Override
	public void dismissed(Group group) {
	}

	@Override
	public void quit(Group group, User member, String terminalSN) {
	}
}
