/*
 * Round-trips messages through MsgProtocolCodecFactory's encoder and decoder on MINA
 * ProtocolCodecSession objects, with no network. The first test encodes one sample per protocol
 * type and checks the frame layout by absolute reads. It then decodes the same buffer and compares
 * the payload field by field through assertSameFields. The second test feeds encoded frames to one
 * session's decoder in pieces that cross frame boundaries. It checks that frames come out only
 * once complete, and in order. messages, heartbeat, audio and result build the samples.
 */
package com.velredor.clud.codec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velredor.clud.codec.protocol.autoSecure.CarGPSFeedbackReq;
import com.velredor.clud.codec.protocol.autoSecure.CarLogoutReq;
import com.velredor.clud.codec.protocol.autoSecure.CarTraceCmdResp;
import com.velredor.clud.codec.protocol.autoSecure.CommonResultResp;
import com.velredor.clud.codec.protocol.autoSecure.TerminalCmdReq;
import com.velredor.clud.codec.protocol.autoSecure.TerminalNavReq;
import com.velredor.clud.codec.protocol.talkServer.AudioReq;
import com.velredor.clud.codec.protocol.talkServer.ClientIPReq;
import com.velredor.clud.codec.protocol.talkServer.ClientIPResp;
import com.velredor.clud.codec.protocol.talkServer.DismissGroupReq;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatListResp;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatReq;
import com.velredor.clud.codec.protocol.talkServer.JoinFleetReq;
import com.velredor.clud.codec.protocol.talkServer.JoinFleetResp;
import com.velredor.clud.codec.protocol.talkServer.MemberChangedReq;
import com.velredor.clud.codec.protocol.talkServer.NearbyFleetReq;
import com.velredor.clud.codec.protocol.talkServer.NearbyFleetResp;
import com.velredor.clud.codec.protocol.talkServer.QuitGroupReq;
import com.velredor.clud.codec.protocol.talkServer.RegClientReq;
import com.velredor.clud.codec.protocol.talkServer.RegTerminalReq;
import com.velredor.clud.domain.BaseCodecObject;
import com.velredor.clud.domain.autoSecure.BaseUserInfo;
import com.velredor.clud.domain.autoSecure.CarGPSInfo;
import com.velredor.clud.domain.autoSecure.CarTraceRespInfo;
import com.velredor.clud.domain.autoSecure.TerminalGPSInfo;
import com.velredor.clud.domain.autoSecure.TerminalLoginInfo;
import com.velredor.clud.domain.talkServer.Audio;
import com.velredor.clud.domain.talkServer.ClientIpQuery;
import com.velredor.clud.domain.talkServer.ClientIpResponse;
import com.velredor.clud.domain.talkServer.DismissGroup;
import com.velredor.clud.domain.talkServer.Fleet;
import com.velredor.clud.domain.talkServer.FleetList;
import com.velredor.clud.domain.talkServer.FleetNearRequest;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.MemberChanged;
import com.velredor.clud.domain.talkServer.QuitGroup;
import com.velredor.clud.domain.talkServer.RegisterClient;
import com.velredor.clud.domain.talkServer.RegisterTerminal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.junit.Test;

public class MsgProtocolCodecTest {

	private final MsgProtocolCodecFactory factory = new MsgProtocolCodecFactory();

	@Test
	public void everyMessageTypeSurvivesEncoderAndDecoder() throws Exception {
		List<AbstractMsgProtocol> messages = messages();
		// Counts distinct biz types, so a protocol type with no sample fails here; types may
		// repeat, as CarGPSFeedbackReq and result each appear twice.
		assertEquals(ProtocolTypeEnum.values().length, messages.stream().map(AbstractMsgProtocol::getBizType).distinct().count());
		for (AbstractMsgProtocol msg : messages) {
			// A session per message keeps the output queues to this message's results, which the
			// size 1 check below relies on.
			ProtocolCodecSession session = new ProtocolCodecSession();
			IoBuffer frame = encode(session, msg);
			String where = msg.getBizType().name();
			// AA 44, body length, type, version, body, EA
			assertEquals(where, (byte) 0xAA, frame.get(0));
			assertEquals(where, (byte) 0x44, frame.get(1));
			// The 10 bytes besides the body are 2 header, 4 length, 1 type, 2 version and 1 end
			// marker, so the length field counts only the body; a TerminalCmdReq's 8-byte body
			// makes an 18-byte frame.
			assertEquals(where, frame.limit() - 10, frame.getInt(2));
			assertEquals(where, msg.getBizType().getCode(), frame.get(6));
			assertEquals(where, 1, frame.getShort(7));
			assertEquals(where, (byte) 0xEA, frame.get(frame.limit() - 1));
			if (msg instanceof TerminalCmdReq) // userId and "SN-7", nothing after
				assertEquals(where, 4 + 4, frame.getInt(2));

			// The checks above used absolute gets, which leave the buffer position alone, so the
			// decoder still reads from the first byte.
			factory.getDecoder(session).decode(session, frame, session.getDecoderOutput());
			Queue<Object> out = session.getDecoderOutputQueue();
			assertEquals(where, 1, out.size());
			AbstractMsgProtocol decoded = ((DecodeDataContainer) out.poll()).getProtocolObject();
			assertEquals(where, msg.getClass(), decoded.getClass());
			assertEquals(where, msg.getBizType(), decoded.getBizType());
			// Payloads are compared by reflection rather than by their equals methods.
			assertSameFields(where, msg.getBizData(), decoded.getBizData());
		}
	}

	@Test
	public void framesSplitAndJoinedByTcpReadsDecode() throws Exception {
		ProtocolCodecSession session = new ProtocolCodecSession();
		// Declares a connection-oriented transport with fragmentation (the false and true
		// arguments). MINA's cumulative decoding checks this before keeping unread bytes for the
		// next read. The first test needs none of this, as each frame there arrives whole.
		session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
				InetSocketAddress.class, SocketSessionConfig.class, Object.class));
		AbstractMsgProtocol first = new HeartbeatReq(heartbeat(7, "张三", "SN-7"));
		AbstractMsgProtocol second = new AudioReq(audio());
		byte[] a = encode(session, first).array(), b = encode(session, second).array();
		// Half the second frame, rounded down: a 61-byte frame would be cut after 30 bytes.
		int cut = b.length / 2;
		// read 1: the whole first frame and half of the second; read 2: the rest
		IoBuffer read1 = IoBuffer.allocate(a.length + cut).put(a).put(b, 0, cut).flip();
		factory.getDecoder(session).decode(session, read1, session.getDecoderOutput());
		// Only the first frame is out; the half of the second must be held by the session, neither
		// dropped nor decoded early.
		assertEquals(1, session.getDecoderOutputQueue().size());
		factory.getDecoder(session).decode(session, IoBuffer.wrap(b, cut, b.length - cut), session.getDecoderOutput());
		assertEquals(2, session.getDecoderOutputQueue().size());
		// The queue yields frames in arrival order, first and then second.
		for (AbstractMsgProtocol msg : Arrays.asList(first, second)) {
			assertSameFields(msg.getBizType().name(), msg.getBizData(),
					((DecodeDataContainer) session.getDecoderOutputQueue().poll()).getProtocolObject().getBizData());
		}

		// reads that end in a first header byte, or in a body byte equal to the end marker, wait
		// for the rest
		byte[] c = encode(session, result(ProtocolTypeEnum.BIZ_CAR_NAV, (byte) 0xEA)).array();
		IoBuffer[] reads = { IoBuffer.allocate(a.length + 1).put(a).put((byte) 0xAA).flip(),
				IoBuffer.wrap(c, 1, c.length - 2), IoBuffer.wrap(c, c.length - 1, 1) };
		for (IoBuffer read : reads)
			factory.getDecoder(session).decode(session, read, session.getDecoderOutput());
		// Only a and c come out: the lone 0xAA and the early stop produce no frame of their own.
		assertEquals(2, session.getDecoderOutputQueue().size());
		assertSameFields("split", first.getBizData(),
				((DecodeDataContainer) session.getDecoderOutputQueue().poll()).getProtocolObject().getBizData());
		// The decoded CommonResultResp carries the byte equal to the end marker as its payload.
		assertEquals((byte) 0xEA, ((DecodeDataContainer) session.getDecoderOutputQueue().poll()).getProtocolObject().getBizData());
	}

	private IoBuffer encode(ProtocolCodecSession session, AbstractMsgProtocol msg) throws Exception {
		// The encoder writes to the session's encoder output queue; poll takes the one buffer it
		// wrote, or null if it wrote none.
		factory.getEncoder(session).encode(session, msg, session.getEncoderOutput());
		return (IoBuffer) session.getEncoderOutputQueue().poll();
	}

	/** One message of each type, filled the way its sender fills it. */
	private static List<AbstractMsgProtocol> messages() {
		JoinFleetRequest join = new JoinFleetRequest();
		join.setGroupId(42);
		join.setMemberId(8);
		join.setOwnerId(7);
		join.setMemberNick("李四");
		join.setValidData(new byte[] { 1, 2, 3 });
		join.setTerminalSN("SN-8");
		join.setValidDataType("text");
		JoinFleetResponse answer = new JoinFleetResponse();
		answer.setGroupId(42);
		answer.setMemberId(8);
		answer.setAgres(true);
		answer.setGroupName("车队");
		answer.setReqTerminalSN("SN-8");
		answer.setOwnerName("张三");
		DismissGroup dismiss = new DismissGroup();
		dismiss.setGroupId(42);
		dismiss.setCreateOn(1700000000000L);
		QuitGroup quit = new QuitGroup();
		quit.setGroupId(42);
		quit.setMemberId(8);
		quit.setTerminalSN("SN-8");
		MemberChanged changed = new MemberChanged();
		changed.setGroupId(42);
		changed.setMemberId(8);
		changed.setTerminalSN("SN-8");
		changed.setChangeType(MemberChanged.EMemberChangeType.QUIT_GROUP);
		RegisterTerminal reg = new RegisterTerminal();
		reg.setMemberId(7);
		reg.setTerminalSN("SN-7");
		RegisterClient client = new RegisterClient();
		client.setClients(3);
		client.setGroupIdList(new Integer[] { 42, 43 });
		FleetNearRequest near = new FleetNearRequest();
		near.setRequestId(99L);
		near.setMemberId(7);
		near.setLongitude(113.25);
		near.setLatitude(23.125);
		Fleet fleet = new Fleet();
		fleet.setId("42");
		fleet.setName("车队");
		fleet.setCreatorNick("张三");
		FleetList fleets = new FleetList(Arrays.asList(fleet, new Fleet()));
		fleets.getList().get(1).setId("43");
		fleets.getList().get(1).setName("B");
		fleets.getList().get(1).setCreatorNick("C");
		fleets.setRequestId(99L);
		ClientIpQuery ipQuery = new ClientIpQuery();
		ipQuery.setRequestId(99L);
		ipQuery.setGroupId(42);
		ClientIpResponse ip = new ClientIpResponse();
		ip.setRequestId(99L);
		ip.setGroupId(42);
		ip.setClientIp("127.0.0.1");
		CarTraceRespInfo trace = new CarTraceRespInfo();
		trace.setUserId(7);
		trace.setTerminalSN("SN-7");
		trace.setRespType((byte) 1);
		CarGPSInfo gps = new CarGPSInfo();
		gps.setUserId(7);
		gps.setTerminalSN("SN-7");
		gps.setTerminalName("车机");
		gps.setLongitude(113.25);
		gps.setLatitude(23.125);
		gps.setDirection(90.5);
		gps.setLocation("广州");
		gps.setCarBand("Brand");
		gps.setCarSeries("Series");
		gps.setCarNO("粤A12345");
		gps.setCarLogo("3");
		gps.setOnLine(false);
		TerminalGPSInfo target = new TerminalGPSInfo();
		target.setUserId(7);
		target.setTerminalSN("SN-7");
		target.setLongitude(113.25);
		target.setLatitude(23.125);
		target.setDirection(0);
		// The trailing space is part of the value, and the comparison is exact, so it must survive
		// encoding and decoding.
		target.setLocation("天河路 ");
		BaseUserInfo logout = new BaseUserInfo();
		logout.setUserId(7);
		logout.setBindLoginId("13800000000");
		// TerminalCmdReq wraps this same login for four protocol types, so those frames differ
		// only in their type byte.
		TerminalLoginInfo login = new TerminalLoginInfo(7, "SN-7");
		// CarGPSFeedbackReq appears once without a type argument and once with
		// BIZ_CAR_FORBIDDEN_TRACE passed in; result serves BIZ_CAR_NAV and BIZ_CAR_LOGIN_OUT_RESP.
		return Arrays.asList(new HeartbeatReq(heartbeat(7, "张三-车机", "SN-7")),
				new HeartbeatListResp(Arrays.asList(heartbeat(7, "张三", "SN-7"), heartbeat(8, "李四", "SN-8"))),
				new AudioReq(audio()), new JoinFleetReq(join), new JoinFleetResp(answer), new DismissGroupReq(dismiss),
				new QuitGroupReq(quit), new MemberChangedReq(changed), new RegTerminalReq(reg), new RegClientReq(client),
				new NearbyFleetReq(near), new NearbyFleetResp(fleets), new ClientIPReq(ipQuery), new ClientIPResp(ip),
				new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_CONN_SERVICE, login),
				new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_CONN, login),
				new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_TRACE_CMD, login), new CarTraceCmdResp(trace),
				new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_STOP_TRACE, login), new CarGPSFeedbackReq(gps),
				new CarGPSFeedbackReq(ProtocolTypeEnum.BIZ_CAR_FORBIDDEN_TRACE, gps), new TerminalNavReq(target),
				result(ProtocolTypeEnum.BIZ_CAR_NAV, (byte) -1), new CarLogoutReq(logout),
				result(ProtocolTypeEnum.BIZ_CAR_LOGIN_OUT_RESP, (byte) 1));
	}

	private static Heartbeat heartbeat(int memberId, String nick, String sn) {
		// Fields that depend on memberId make list entries differ. For member 7 the longitude is
		// 120.25, shareAudio is false and the creation time is 1700000000007. Member 8 gives
		// 121.25, true and 1700000000008.
		Heartbeat hb = new Heartbeat();
		hb.setMemberId(memberId);
		hb.setGroupId(42);
		hb.setLongitude(113.25 + memberId);
		hb.setLatitude(23.125);
		hb.setDirection(45.5);
		hb.setShareGps(true);
		hb.setShareAudio(memberId % 2 == 0);
		hb.setCreateOnMillis(1700000000000L + memberId);
		hb.setNick(nick);
		hb.setTerminalSN(sn);
		hb.setTerminalType((byte) 1);
		return hb;
	}

	private static Audio audio() {
		Audio audio = new Audio();
		audio.setGroupId(42);
		audio.setSrcMemberId(7);
		audio.setSrcTerminalSN("SN-7");
		byte[] data = new byte[38];
		// i * 5 runs up to 185, so the byte cast wraps values above 127 to negatives: i = 26 gives
		// 130, stored as -126. The payload therefore carries both signs.
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 5);
		}
		audio.setData(data);
		return audio;
	}

	private static CommonResultResp result(ProtocolTypeEnum type, byte code) {
		// The biz type is set rather than fixed by the class, so one response class covers several
		// protocol types.
		CommonResultResp resp = new CommonResultResp();
		resp.setBizType(type);
		resp.setResultCode(code);
		return resp;
	}

	/** Field by field, through lists and the domain classes' superclasses. */
	private static void assertSameFields(String where, Object expected, Object actual) throws IllegalAccessException {
		// Lists are compared by size and then element by element, with the index added to the
		// path, e.g. where[1].nick.
		if (expected instanceof List) {
			assertEquals(where, ((List<?>) expected).size(), ((List<?>) actual).size());
			for (int i = 0; i < ((List<?>) expected).size(); i++) {
				assertSameFields(where + "[" + i + "]", ((List<?>) expected).get(i), ((List<?>) actual).get(i));
			}
		} else if (expected instanceof BaseCodecObject) {
			assertEquals(where, expected.getClass(), actual.getClass());
			// Walks from the concrete class up to, but not including, BaseCodecObject, so fields
			// declared on BaseCodecObject itself are never compared.
			for (Class<?> c = expected.getClass(); c != BaseCodecObject.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// RegisterClient's creation time is its own, not sent
					if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("currentTimeMillis")) {
						f.setAccessible(true);
						assertSameFields(where + "." + f.getName(), f.get(expected), f.get(actual));
					}
				}
			}
		} else {
			// Objects.deepEquals compares arrays such as byte[] and Integer[] by content and
			// treats two nulls as equal.
			assertTrue(where + ": " + expected + " != " + actual, Objects.deepEquals(expected, actual));
		}
	}
}
