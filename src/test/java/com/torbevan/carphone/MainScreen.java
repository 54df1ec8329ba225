/*
 * Helpers that set up state on the stub server and drive the main screen directly. user adds an
 * account and open writes its login into preferences, then opens the main screen through Accounts.
 * bindCar puts a terminal and its position into the server state and can register the car over a
 * MINA socket. click and finger send paced taps and swipes. user has to run first, since bindCar
 * reads StubServer.state, which the server's start sets.
 */
package com.torbevan.carphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.protocol.talkServer.RegTerminalReq;
import com.velredor.clud.domain.talkServer.RegisterTerminal;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** Test helpers: an account, the main screen with its stored login, taps, the account's car. */
public class MainScreen {

	/** A new account on the server replacement (started if need be). */
	public static State.User user(String phone) throws Exception {
		// Starts the server if needed and gives its state. That state is also touched by the
		// server's threads, hence the lock.
		State state = StubServer.start();
		synchronized (state) {
			// The name is "n" plus the phone from its eighth character: "13900009101" gives
			// "n9101".
			return state.addUser(phone, "pw1234", "n" + phone.substring(7));
		}
	}

	/** Opens the main screen as the app does with the user's stored login (closed by Accounts.closeMainScreens). */
	public static MainFragmentActivity open(State.User u) {
		RuntimeEnvironment.getApplication().getSharedPreferences(CarPhoneApplication.CAR_SHAREPREFENCE, Context.MODE_PRIVATE)
				.edit().putString("login", u.phone).putInt("userId", u.id).commit();
		// Re-reads the just-written preferences in the application, so the main screen sees this
		// user rather than an earlier one.
		CarPhoneApplication.getInstance().init();
		Accounts.provideTalkService();
		// Goes through Accounts.open so the screen is recorded and Accounts.closeMainScreens can
		// destroy it.
		return Accounts.open(new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
	}

	/** Taps a view half a second after the last tap (the code drops quicker ones). */
	public static void click(View v) {
		try {
			// 510 ms is just over the 500 ms within which taps are dropped, measured from any
			// earlier tap.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger on row child of a list: down at x, moving dx to the side, then up (dx 0: a tap). */
	public static void finger(ListView list, int child, float x, float dx) {
		View row = list.getChildAt(child);
		// Aims at the vertical middle of the row, in the list's coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Advances half a second so animations and posted handlers started by the gesture
		// complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Binds a car to the user where the servers last saw it; an online car is registered on the event server. */
	public static void bindCar(int userId, String sn, String plate, double lat, double lng, boolean online) {
		State state = StubServer.state;
		// Changes the shared state under its lock, as user does, so the terminal and its reported
		// position appear together.
		synchronized (state) {
			State.Terminal t = new State.Terminal();
			t.sn = sn;
			t.name = plate;
			t.userId = userId;
			state.terminals.put(sn, t);
			// Records the last-seen position with a trailing 0.
			state.report(userId, sn, lat, lng, 0);
		}
		if (online) {
			// Opens a socket using the app's codec and writes a terminal registration for this
			// member and serial. Both the connect and the write are awaited, so the car is
			// registered before the caller continues.
			NioSocketConnector car = new NioSocketConnector();
			car.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
			car.setHandler(new IoHandlerAdapter());
			RegisterTerminal reg = new RegisterTerminal();
			reg.setMemberId(userId);
			reg.setTerminalSN(sn);
			car.connect(new InetSocketAddress("event-server.example", 27021)).awaitUninterruptibly().getSession()
					.write(new RegTerminalReq(reg)).awaitUninterruptibly();
		}
	}
}
