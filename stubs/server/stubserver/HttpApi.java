/*
 * Requests under /clud/ are parsed into one flat map built from the query parameters and, for a
 * JSON object body, its fields. api() then handles them under the State lock, and a null answer
 * means 404. api() checks in stages: open paths first, then talk/ paths that need a token whose
 * terminal is still bound, then paths that need an existing group, then owner-only paths.
 * Verification codes are only logged. Other paths serve a file only when its canonical path lies
 * inside the canonical www root, so any path escaping it gets 404.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.State.Group;
import stubserver.State.Listener;
import stubserver.State.Terminal;
import stubserver.State.User;

/**
 * Stand-in for the app's HTTP API (paths under /clud/, answered in JSON with the fields the app's
 * response classes read) and a static file server for everything else (stubs/server/www, or the
 * folder named by -Dstubserver.www), both served by StubServer.
 */
class HttpApi implements HttpHandler {

	private static final String BAD_TOKEN = "登录已失效,请重新登录";

	private final State state;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final String talkHost = System.getProperty("stubserver.talkHost", "127.0.0.1");
	private final double nearbyKm = Double.parseDouble(System.getProperty("stubserver.nearbyKm", "50"));

	HttpApi(State state) {
		this.state = state;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = null;
			String type = "text/plain; charset=utf-8";
			if (path.startsWith("/clud/")) {
				Map<String, String> p = params(ex);
				Object answer;
				synchronized (state) {
					answer = api(path.substring(6), p);
				}
				if (answer != null) {
					body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
					type = "application/json; charset=utf-8";
				}
			} else {
				File root = new File(System.getProperty("stubserver.www", "stubs/server/www")).getCanonicalFile();
				File f = new File(root, path).getCanonicalFile();
				if (f.isFile() && f.getPath().startsWith(root.getPath() + File.separator)) {
					body = Files.readAllBytes(f.toPath());
					if (!f.getName().matches(".*\\.(txt|json)"))
						type = "application/octet-stream";
				}
			}
			StubServer.LOG.fine(ex.getRequestMethod() + " " + ex.getRequestURI() + (body == null ? " 404" : " 200"));
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} finally {
			ex.close();
		}
	}

	/** Query parameters, and the string fields of a JSON object body (POST). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		try (InputStream in = ex.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{"))
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
					p.put(e.getKey(), e.getValue().getAsString());
		}
		return p;
	}

	private Object api(String op, Map<String, String> p) {
		Terminal s = state.session(p.get("token"));
		Group g = state.groups.get(num(p.get("groupId")));
		String phone = p.get("mobileNO"), pwd = p.get("userPwd");
		switch (op) {
		case "reg/identify": {
			String intention = p.get("intention");
			boolean known = state.usersByPhone.containsKey(phone);
			if (phone == null || !phone.matches("1\\d{10}"))
				return fail("手机号码格式不正确");
			if (!"1".equals(intention) && !"2".equals(intention))
				return fail("参数错误");
			if (known == "1".equals(intention))
				return fail(known ? "该手机号已注册" : "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			state.codes.put(phone, new String[] { intention, code });
			StubServer.LOG.info("SMS code " + code + " for " + phone + " (intention " + intention + ")");
			return ok("验证码已发送");
		}
		case "reg/submit":
		case "reg/update": {
			boolean register = op.equals("reg/submit");
			User u = state.usersByPhone.get(phone);
			String[] code = state.codes.get(phone);
			if (register == (u != null))
				return fail(register ? "该手机号已注册" : "该手机号未注册");
			if (code == null || !code[0].equals(register ? "1" : "2") || !code[1].equals(p.get("activeCode")))
				return fail("验证码错误");
			if (pwd == null || pwd.isEmpty() || !pwd.equals(p.get("userConfirmPwd")))
				return fail("两次输入的密码不一致");
			state.codes.remove(phone);
			if (!register) {
				u.password = pwd;
				return ok("密码修改成功");
			}
			String nick = p.get("nickName");
			state.addUser(phone, pwd, nick == null || nick.isEmpty() ? phone : nick);
			return ok("注册成功");
		}
		case "login/terminal": {
			User u = state.usersByPhone.get(p.get("userName"));
			if (u == null || !u.password.equals(pwd))
				return fail("用户名或密码错误");
			String sn = p.get("terminalSN");
			Terminal t = state.terminals.get(sn);
			if (t == null || t.userId != u.id) {
				state.pendingBindings.put(sn, u.id);
				return answer(false, "终端未绑定", "userId", u.id, "nickName", u.nick, "isBinding", false);
			}
			return answer(true, "登录成功", "userId", u.id, "nickName", u.nick, "accessToken", token(t), "isBinding", true);
		}
		case "reg/phoneBinding": {
			int userId = num(p.get("userId"));
			String sn = p.get("terminalSN");
			Integer pending = state.pendingBindings.get(sn);
			if (pending == null || pending != userId)
				return fail("请先登录");
			state.pendingBindings.remove(sn);
			Terminal t = new Terminal();
			t.sn = sn;
			t.name = p.get("terminalName");
			t.userId = userId;
			state.terminals.put(sn, t);
			return answer(true, "绑定成功", "userId", userId, "userStatus", 1, "terminalName", t.name,
					"terminalSN", sn, "accessToken", token(t));
		}
		case "logout/terminal": {
			User u = state.users.get(num(p.get("userId")));
			if (u == null || !u.password.equals(pwd))
				return fail("密码错误");
			Terminal t = state.terminals.get(p.get("terminalSN"));
			if (t == null || t.userId != u.id)
				return fail("终端未绑定");
			state.terminals.remove(t.sn);
			state.tokens.values().removeIf(v -> v == t);
			return ok("注销成功");
		}
		case "reg/newName": {
			if (s == null)
				return fail(BAD_TOKEN);
			User u = state.users.get(s.userId);
			String nick = p.get("nickName");
			if (!u.phone.equals(phone) || nick == null || nick.isEmpty())
				return fail("参数错误");
			u.nick = nick;
			return ok("昵称修改成功");
		}
		case "talk/getNearbyGroup": {
			int userId = num(p.get("memberId"));
			double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
			state.report(userId, null, lat, lng, 0);
			List<Object> list = new ArrayList<Object>();
			for (Group x : state.groups.values()) {
				double[] at = state.users.get(x.ownerId).position;
				if (!x.members.containsKey(userId) && at != null && km(lat, lng, at[0], at[1]) <= nearbyKm)
					list.add(map("id", "" + x.id, "name", x.name, "creatorNick", state.users.get(x.ownerId).nick));
			}
			return answer(true, null, "list", list);
		}
		case "talk/getGroupServerIp":
			return g == null ? fail("群组不存在") : answer(true, null, "serverIP", talkHost);
		}
		// the group paths below all need a valid token
		if (!op.startsWith("talk/"))
			return null;
		if (s == null)
			return fail(BAD_TOKEN);
		User me = state.users.get(s.userId);
		switch (op) {
		case "talk/createGroup": {
			String name = p.get("groupName");
			if (name == null || name.trim().isEmpty())
				return answer(false, "群名称不能为空", "resultCode", 0);
			Group ng = state.addGroup(name, me.id, s.sn);
			return answer(true, "创建成功", "resultCode", 1, "groupInfo", map("id", ng.id, "name", ng.name));
		}
		case "talk/getMyGroup": {
			List<Object> list = new ArrayList<Object>();
			for (Group x : state.groups.values())
				if (x.members.containsKey(me.id))
					list.add(map("groupId", "" + x.id, "groupName", x.name, "ownerId", "" + x.ownerId,
							"ownerName", state.users.get(x.ownerId).nick));
			return answer(true, null, "list", list);
		}
		}
		if (g == null)
			return fail("群组不存在");
		switch (op) {
		case "talk/getGroupInfo":
			return answer(true, null, "groupName", g.name, "inGroup", g.members.containsKey(me.id));
		case "talk/getGroupMember": {
			if (!g.members.containsKey(me.id))
				return fail("不是该群成员");
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<Integer, String> m : g.members.entrySet()) {
				Terminal t = state.terminals.get(m.getValue());
				list.add(map("id", m.getKey(), "name", state.users.get(m.getKey()).nick, "terminalSN", m.getValue(),
						"terminalName", t == null ? null : t.name));
			}
			return answer(true, null, "list", list);
		}
		case "talk/joinGroup":
			if (g.members.containsKey(me.id))
				return fail("已在该群组中");
			g.applications.put(me.id, s.sn);
			for (Listener l : state.listeners)
				l.joinRequest(g, me, s.sn, p.get("validMessageType"));
			return answer(true, "申请已发送", "boolResult", true);
		case "talk/quitGroup": {
			if (g.ownerId == me.id || !g.members.containsKey(me.id))
				return fail("不能退出该群组");
			String sn = g.members.remove(me.id);
			for (Listener l : state.listeners)
				l.quit(g, me, sn);
			return answer(true, "已退出群组", "boolResult", true);
		}
		}
		if (g.ownerId != me.id)
			return fail("只有群主可以操作");
		switch (op) {
		case "talk/dismissGroup":
			state.groups.remove(g.id);
			for (Listener l : state.listeners)
				l.dismissed(g);
			return answer(true, "群组已解散", "boolResult", true);
		case "talk/acceptJoin":
		case "talk/denyJoin": {
			int memberId = num(p.get("memberId"));
			String sn = g.applications.remove(memberId);
			if (sn == null)
				return fail("没有该申请");
			boolean agreed = op.equals("talk/acceptJoin");
			if (agreed)
				g.members.put(memberId, sn);
			for (Listener l : state.listeners)
				l.joinAnswer(g, state.users.get(memberId), sn, agreed);
			return answer(true, null, "boolResult", true);
		}
		}
		return null;
	}

	private String token(Terminal t) {
		String token = UUID.randomUUID().toString().replace("-", "");
		state.tokens.put(token, t);
		return token;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** great-circle distance in km */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> answer(boolean success, String message, Object... kv) {
		Map<String, Object> m = map("success", success, "message", message);
		m.putAll(map(kv));
		return m;
	}

	private static Map<String, Object> ok(String message) {
		return answer(true, message);
	}

	private static Map<String, Object> fail(String message) {
		return answer(false, message);
	}
}
