package com.velredor.android.driver.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.velredor.android.driver.bluetooth.bc8mpprotocol.AbstractLineProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EMediaPlayStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EMediaStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EPhoneBookCtrlStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EPhoneStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaPlayStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookCtrlStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookListProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.VersionProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.BaseMultilineProtocol;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Bc8mpBluetoothProtocolAnalyzerTest {

	/** Records each handler call as its method name followed by its arguments. */
	static final List<Object> events = new ArrayList<Object>();

	static IBluetoothEventHandler recorder() {
		events.clear();
		return (IBluetoothEventHandler) Proxy.newProxyInstance(IBluetoothEventHandler.class.getClassLoader(),
				new Class<?>[] { IBluetoothEventHandler.class }, (proxy, method, args) -> {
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

	@Test
	public void answersReachHandlerAsProtocols() {
		Bc8mpBluetoothProtocolAnalyzer analyzer = new Bc8mpBluetoothProtocolAnalyzer();
		analyzer.setEventHandlers(Arrays.asList(recorder()));
		analyzer.push("GVER:V1".getBytes());
		analyzer.push(".2\r\nHFPSTAT:3\r\nPLAYSTAT:1\r3\r".getBytes());
		analyzer.push("PBDOWN:Li, Lei,10086\rPBDOWN:Bob,10010\rPBDOWN:Bob,10010\r".getBytes());
		analyzer.push("PBCONN:2\rTitle:Song\rArtist:Singer\rAlbum:Disc\r".getBytes());

		assertEquals("V1.2", ((VersionProtocol) events.get(1)).getVersion());
		assertEquals(EPhoneStatus.INCOMING_CALL, ((PhoneStatusProtocol) events.get(3)).getPhoneStatus());
		assertEquals(EMediaPlayStatus.PLAYING, ((MediaPlayStatusProtocol) events.get(5)).getMediaPlayStatus());
		assertEquals(EMediaStatus.PLAYING, ((MediaStatusProtocol) events.get(7)).getMediaStatus());
		assertEquals(EMediaPlayStatus.PLAYING, ((MediaPlayStatusProtocol) events.get(9)).getMediaPlayStatus());
		assertArrayEquals(new Object[] { "onPhoneBook", "Li, Lei", "10086", "onPhoneBook", "Bob", "10010",
				"onPhoneBook", "Bob", "10010", "onPhoneBookList" }, events.subList(10, 20).toArray());
		assertEquals("Li, Lei,10086;Bob,10010;", units(events.get(20)));
		assertEquals("onFinishDownloadPhoneBook", events.get(21));
		assertEquals(EPhoneBookCtrlStatus.CONNECTED, ((PhoneBookCtrlStatusProtocol) events.get(23)).getPhoneBookCtrlStatus());
		assertEquals("onMediaInfo", events.get(24));
		assertEquals("Song;Singer;Disc;", units(events.get(25)));
		assertEquals(26, events.size());
	}

	@Test
	public void detectorHoldsBackAndAnalyzer2Dispatches() {
		List<String> asked = new ArrayList<String>();
		Bc8mpBluetoothProtocolAnalyzer analyzer = new Bc8mpBluetoothProtocolAnalyzer();
		analyzer.setStableDetector(new IDetector() {
			public boolean onNewCmdComing(byte[] cmd) {
				return false;
			}

			public boolean onInfoReceived(String info) {
				asked.add(info);
				return info.equals("GVER");
			}
		});
		analyzer.setEventHandlers(Arrays.asList(recorder()));
		analyzer.push("GVER:V1\rEPRM:0\rPBDOWN:A,1\r".getBytes());
		analyzer.reset();
		analyzer.push("EPRM:1\r".getBytes());
		assertEquals(Arrays.asList("GVER", "EPRM", "PBDOWN", "EPRM"), asked);
		assertEquals(Arrays.asList("onPairingModeEnd", "onPhoneBook", "A", "1", "onPairingModeResult"),
				events.subList(0, 5));

		BluetoothProtocolAnalyzer2 analyzer2 = new BluetoothProtocolAnalyzer2();
		analyzer2.setEventHandler(recorder());
		analyzer2.push("HFPSTAT:5\r".getBytes());
		assertEquals(EPhoneStatus.TALKING, ((PhoneStatusProtocol) events.get(1)).getPhoneStatus());
	}
}
