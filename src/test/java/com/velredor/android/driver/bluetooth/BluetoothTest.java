/*
 * Runs Bluetooth against FakeMcu in both directions. Each command must go out as the exact MCU
 * frame built by frame, and answers sent back in frames must reach the handler as ordered events.
 * recorder turns every handler call into a flat list entry, and units and frame serve both this
 * test and Bc8mpBluetoothProtocolAnalyzerTest.
 */
package com.velredor.android.driver.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velredor.android.driver.Config;
import com.velredor.android.driver.Utils;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.AbstractLineProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.BaseMultilineProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EMediaPlayStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EMediaStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EPhoneBookCtrlStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EPhoneStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaPlayStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookCtrlStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.VersionProtocol;
import com.velredor.android.driver.mainboard.FakeMcu;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

	/** Records each handler call as its method name followed by its arguments. */
	static IBluetoothEventHandler recorder(List<Object> events) {
		// A dynamic proxy records every interface method without a hand-written handler.
		return (IBluetoothEventHandler) Proxy.newProxyInstance(IBluetoothEventHandler.class.getClassLoader(),
				new Class<?>[] { IBluetoothEventHandler.class }, (proxy, method, args) -> {
					// equals and hashCode answer by identity, so the proxy works in lists and
					// sets.
					if (method.getDeclaringClass() == Object.class)
						return method.getName().equals("equals") ? proxy == args[0] : (Object) System.identityHashCode(proxy);
					events.add(method.getName());
					if (args != null)
						events.addAll(Arrays.asList(args));
					return null;
				});
	}

	static String units(Object multiline) {
		StringBuilder sb = new StringBuilder();
		for (Object unit : ((BaseMultilineProtocol) multiline).getUnits())
			sb.append(((AbstractLineProtocol) unit).getValue()).append(';');
		return sb.toString();
	}

	/** AA 55 len 01 0F payload sum; Bluetooth.wrap leaves the length out of its sum. */
	static byte[] frame(String payload, boolean sumWithLength) {
		byte[] p = payload.getBytes();
		byte[] f = new byte[p.length + 6];
		f[0] = (byte) 0xAA;
		f[1] = 0x55;
		// The length counts the payload plus the two bytes after it; "AT+GVER\r\n" is 9 bytes, so
		// 11.
		f[2] = (byte) (p.length + 2);
		f[3] = 1;
		f[4] = 0x0F;
		System.arraycopy(p, 0, f, 5, p.length);
		Utils.calcCheckSum(f);
		if (!sumWithLength)
			f[f.length - 1] -= f[2];
		return f;
	}

	@Test
	public void commandsGoOutAsMcuFramesAndAnswersReachHandler() throws Exception {
		// FakeMcu takes the place of the MCU link, so writes can be read back with take and
		// answers pushed in with reply.
		FakeMcu mcu = FakeMcu.install();
		Bluetooth bluetooth = Bluetooth.getInstance();
		List<Object> events = new CopyOnWriteArrayList<Object>();
		bluetooth.addEventHandler(recorder(events));

		// writeBluetooth frames a command for the model its blanked literal names
		ShadowBuild.setModel("");
		String[] commands = { "readVersionSync", "AT+GVER", "enterPairingModeSync", "AT+EPRM=1",
				"leavePairingModeSync", "AT+EPRM=0", "answerThePhone", "AT+HFANSW", "stopPlay", "AT+STOP",
				"playPrev", "AT+BACK", "downloadPhoneBookSync", "AT+PBDOWN=1", "cancelDownloadPhoneBook",
				"AT+PBABORT", "tryToDownloadPhoneBook", "AT+PBCONN", "queryPhoneStatus", "AT+HFPSTAT",
				"switchDevice", "AT+HFADTS", "disconnectCurrentDevice", "AT+DSCA" };
		for (int i = 0; i < commands.length; i += 2) {
			// Each method is called by name and must write exactly one frame, the matching AT
			// command ending in \r\n.
			Bluetooth.class.getMethod(commands[i]).invoke(bluetooth);
			byte[] expected = frame(commands[i + 1] + "\r\n", false);
			assertArrayEquals(commands[i], expected, mcu.take(expected.length));
		}

		// This model switches on the reading path, whose frames are summed with the length byte.
		ShadowBuild.setModel(Config.MODEL_AUTO_CONTROL);
		// ".2" goes on the GVER line begun in the previous frame, so the version reads V1.2; lines
		// may end in \r\n or in \r alone.
		mcu.reply(frame("GVER:V1", true), frame(".2\r\nHFPSTAT:3\r\nPLAYSTAT:2\r3\r", true),
				frame("PBDOWN:Li, Lei,10086\rPBDOWN:Bob,10010\rPBCONN:2\r", true),
				frame("Title:Song\rArtist:Singer\rAlbum:Disc\r", true));
		long end = System.currentTimeMillis() + 5000;
		// Events come in on another thread, which is why the list is copy-on-write; this waits up
		// to five seconds for all 23.
		while (events.size() < 23 && System.currentTimeMillis() < end)
			Thread.sleep(50);

		assertEquals("V1.2", ((VersionProtocol) events.get(1)).getVersion());
		assertEquals(EPhoneStatus.INCOMING_CALL, ((PhoneStatusProtocol) events.get(3)).getPhoneStatus());
		assertEquals(EMediaPlayStatus.PAUSE, ((MediaPlayStatusProtocol) events.get(5)).getMediaPlayStatus());
		assertEquals(EMediaStatus.PLAYING, ((MediaStatusProtocol) events.get(7)).getMediaStatus());
		assertEquals(EMediaPlayStatus.PLAYING, ((MediaPlayStatusProtocol) events.get(9)).getMediaPlayStatus());
		// Only the last comma splits name from number, so "Li, Lei" stays whole.
		assertEquals(Arrays.asList("onPhoneBook", "Li, Lei", "10086", "onPhoneBook", "Bob", "10010",
				"onPhoneBookList"), events.subList(10, 17));
		assertEquals("Li, Lei,10086;Bob,10010;", units(events.get(17)));
		assertEquals("onFinishDownloadPhoneBook", events.get(18));
		assertEquals(EPhoneBookCtrlStatus.CONNECTED,
				((PhoneBookCtrlStatusProtocol) events.get(20)).getPhoneBookCtrlStatus());
		assertEquals("onMediaInfo", events.get(21));
		assertEquals("Song;Singer;Disc;", units(events.get(22)));
		// No extra events may follow the 23 expected.
		assertTrue(events.toString(), events.size() == 23);
	}
}
