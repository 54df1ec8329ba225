/*
 * Ids come from counters starting at 1 for users and 1001 for groups, and they are never reused. A
 * token stays in tokens after its terminal is unbound or rebound. session() accepts it only while
 * terminals still maps that SN to the same Terminal object. report() always updates the user's
 * position. It updates the terminal's position and time only when the SN is bound to that user.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server state, kept in memory and shared by all servers of StubServer (HTTP API, talk,
 * event, car, navigation). Callers synchronize on the State instance around reads and changes.
 * Group events raised by the HTTP API go to the registered listeners.
 */
public class State {

	/** Events the talk and event servers push to the terminals. */
	public interface Listener {
		/** A join application, for the group owner. */
		void joinRequest(Group group, User applicant, String terminalSN, String validType);

		/** The owner's answer, for the applicant. */
		void joinAnswer(Group group, User applicant, String terminalSN, boolean agreed);

		/** The group was dismissed; its members are still listed in group. */
		void dismissed(Group group);

		void quit(Group group, User member, String terminalSN);
	}

	public static class User {
		public int id;
		public String phone, password, nick;
		/** last known position, null until reported */
		public double[] position;
	}

	public static class Terminal {
		public String sn, name;
		public int userId;
		/** last known latitude, longitude, direction; time in ms, 0 before the first report */
		public double lat, lng, direction;
		public long time;
	}

	public static class Group {
		public int id, ownerId;
		public String name;
		public long createOn = System.currentTimeMillis();
		/** userId to the terminalSN the member is in the group with */
		public Map<Integer, String> members = new LinkedHashMap<Integer, String>();
		/** join applications waiting for the owner: userId to terminalSN */
		public Map<Integer, String> applications = new LinkedHashMap<Integer, String>();
	}

	public final Map<String, User> usersByPhone = new HashMap<String, User>();
	public final Map<Integer, User> users = new HashMap<Integer, User>();
	/** bound terminals by terminalSN */
	public final Map<String, Terminal> terminals = new HashMap<String, Terminal>();
	public final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	/** access token to the terminal it was issued to (valid while that terminal stays bound) */
	final Map<String, Terminal> tokens = new HashMap<String, Terminal>();
	/** last SMS code per phone: {intention, code} */
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** terminalSN to the user who logged in on it with the right password, until bound */
	final Map<String, Integer> pendingBindings = new HashMap<String, Integer>();
	public final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	private int nextUserId = 1, nextGroupId = 1001;

	public User addUser(String phone, String password, String nick) {
		User u = new User();
		u.id = nextUserId++;
		u.phone = phone;
		u.password = password;
		u.nick = nick;
		usersByPhone.put(phone, u);
		users.put(u.id, u);
		return u;
	}

	public Group addGroup(String name, int ownerId, String ownerSN) {
		Group g = new Group();
		g.id = nextGroupId++;
		g.name = name;
		g.ownerId = ownerId;
		g.members.put(ownerId, ownerSN);
		groups.put(g.id, g);
		return g;
	}

	/** The bound terminal of a token, or null when the token is unknown or its terminal was unbound. */
	Terminal session(String token) {
		Terminal t = token == null ? null : tokens.get(token);
		return t != null && terminals.get(t.sn) == t ? t : null;
	}

	public List<Terminal> terminalsOf(int userId) {
		List<Terminal> list = new ArrayList<Terminal>();
		for (Terminal t : terminals.values())
			if (t.userId == userId)
				list.add(t);
		return list;
	}

	/** Records a position of a user and, when sn names one of the user's bound terminals, of that terminal. */
	public void report(int userId, String sn, double lat, double lng, double direction) {
		User u = users.get(userId);
		if (u != null)
			u.position = new double[] { lat, lng };
		Terminal t = sn == null ? null : terminals.get(sn);
		if (t != null && t.userId == userId) {
			t.lat = lat;
			t.lng = lng;
			t.direction = direction;
			t.time = System.currentTimeMillis();
		}
	}
}
