/*
 * Tracks presence per UDP session. A heartbeat from a listed group member is stored on its session
 * with its arrival time, and present() counts that session in the group only while the heartbeat
 * is under six seconds old. The State listener callbacks use present() to push join, quit and
 * dismiss messages, and they drop the stored heartbeat of anyone who leaves, so later heartbeat
 * lists and audio skip that session.
 */
package stubserver;

import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.protocol.talkServer.DismissGroupReq;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatListResp;
import com.velredor.clud.codec.protocol.talkServer.JoinFleetResp;
import com.velredor.clud.codec.protocol.talkServer.QuitGroupReq;
import com.velredor.clud.domain.talkServer.Audio;
import com.velredor.clud.domain.talkServer.DismissGroup;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.QuitGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

import stubserver.State.Group;
import stubserver.State.User;

/**
 * Stand-in talk server (UDP 27020) of StubServer: a member of a group (as State has it) is present
 * while its heartbeats (0x11) keep coming; each heartbeat is answered with the heartbeat list of
 * the group (0x21) and reports the member's position to State; audio (0x12) goes to the other
 * present members. Dismiss (0x14), quit (0x16) and accepted joins (0x23) from the HTTP API are
 * pushed to the present members of the group (a dismissal not to its owner, who dissolved it).
 */
class TalkServer extends CodecServer implements State.Listener {

	private static final String HEARTBEAT = "heartbeat", AT = "heartbeatAt";
	/** a member without a heartbeat for this long is no longer present */
	private static final long PRESENCE_MS = 6000;

	TalkServer(State state) {
		super(state);
	}

	@Override
	void received(IoSession session, AbstractMsgProtocol message) {
		Object data = message.getBizData();
		if (data instanceof Heartbeat) {
			Heartbeat hb = (Heartbeat) data;
			Group g = state.groups.get(hb.getGroupId());
			String sn = g == null ? null : g.members.get(hb.getMemberId());
			if (sn == null) {
				session.removeAttribute(HEARTBEAT);
				return;
			}
			User u = state.users.get(hb.getMemberId());
			hb.setNick(fit(hb.getNick(), u == null ? hb.getMemberId() : fit(u.nick, hb.getMemberId())));
			hb.setTerminalSN(fit(hb.getTerminalSN(), sn));
			if (hb.isShareGps())
				state.report(hb.getMemberId(), hb.getTerminalSN(), hb.getLatitude(), hb.getLongitude(), hb.getDirection());
			session.setAttribute(HEARTBEAT, hb);
			session.setAttribute(AT, System.currentTimeMillis());
			List<Heartbeat> list = new ArrayList<Heartbeat>();
			for (IoSession m : present(g.id))
				list.add((Heartbeat) m.getAttribute(HEARTBEAT));
			session.write(new HeartbeatListResp(list));
		} else if (data instanceof Audio) {
			List<IoSession> members = present(((Audio) data).getGroupId());
			// Audio from a session that is not present in the audio's group is relayed to no one.
			if (members.contains(session))
				for (IoSession m : members)
					if (m != session)
						m.write(message);
		}
	}

	/** the sessions of the members present in a group */
	private List<IoSession> present(int groupId) {
		List<IoSession> list = new ArrayList<IoSession>();
		for (IoSession s : sessions()) {
			Heartbeat hb = (Heartbeat) s.getAttribute(HEARTBEAT);
			if (hb != null && hb.getGroupId() == groupId
					&& System.currentTimeMillis() - (Long) s.getAttribute(AT) < PRESENCE_MS)
				list.add(s);
		}
		return list;
	}

	@Override
	public void joinRequest(Group group, User applicant, String terminalSN, String validType) {
	}

	@Override
	public void joinAnswer(Group group, User applicant, String terminalSN, boolean agreed) {
		if (!agreed)
			return;
		JoinFleetResponse r = new JoinFleetResponse();
		r.setGroupId(group.id);
		r.setMemberId(applicant.id);
		r.setAgres(true);
		r.setGroupName(fit(group.name, group.id));
		r.setReqTerminalSN(terminalSN);
		r.setOwnerName(state.users.get(group.ownerId).nick);
		for (IoSession m : present(group.id))
			m.write(new JoinFleetResp(r));
	}

	@Override
	public void dismissed(Group group) {
		DismissGroup d = new DismissGroup();
		d.setGroupId(group.id);
		d.setCreateOn(group.createOn);
		for (IoSession m : present(group.id)) {
			if (((Heartbeat) m.getAttribute(HEARTBEAT)).getMemberId() != group.ownerId)
				m.write(new DismissGroupReq(d));
			m.removeAttribute(HEARTBEAT);
		}
	}

	@Override
	public void quit(Group group, User member, String terminalSN) {
		QuitGroup q = new QuitGroup();
		q.setGroupId(group.id);
		q.setMemberId(member.id);
		q.setTerminalSN(terminalSN);
		for (IoSession m : present(group.id)) {
			if (((Heartbeat) m.getAttribute(HEARTBEAT)).getMemberId() == member.id)
				m.removeAttribute(HEARTBEAT);
			else
				m.write(new QuitGroupReq(q));
		}
	}
}
