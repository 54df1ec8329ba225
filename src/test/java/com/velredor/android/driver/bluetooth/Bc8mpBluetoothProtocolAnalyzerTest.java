/*
 * Feeds text answers to Bc8mpBluetoothProtocolAnalyzer with a detector and then to
 * BluetoothProtocolAnalyzer2, and records the handler calls. The detector sees every line's key
 * first and can hold a line back; reset drops a line that has not been ended with \r yet.
 */
package com.velredor.android.driver.bluetooth;

import static org.junit.Assert.assertEquals;

import com.velredor.android.driver.bluetooth.bc8mpprotocol.EPhoneStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneStatusProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Bc8mpBluetoothProtocolAnalyzerTest {

	@Test
	public void detectorHoldsBackResetDropsPartsAndAnalyzer2Dispatches() {
		List<String> asked = new ArrayList<String>();
		List<Object> events = new ArrayList<Object>();
		Bc8mpBluetoothProtocolAnalyzer analyzer = new Bc8mpBluetoothProtocolAnalyzer();
		analyzer.setStableDetector(new IDetector() {
			public boolean onNewCmdComing(byte[] cmd) {
				// Passing on every raw command leaves them all to the analyzer.
				return false;
			}

			public boolean onInfoReceived(String info) {
				asked.add(info);
				// Returning true only for GVER keeps that line from the handlers, so no version
				// event shows up.
				return info.equals("GVER");
			}
		});
		analyzer.setEventHandlers(Arrays.asList(BluetoothTest.recorder(events)));
		analyzer.push("GVER:V1\rEPRM:0\rPBDOWN:A,1\rPBDOWN:A,1\rHFANSW:".getBytes());
		// HFANSW: has no \r yet, so reset throws it away and the detector never sees it.
		analyzer.reset();
		analyzer.push("EPRM:1\r".getBytes());
		assertEquals(Arrays.asList("GVER", "EPRM", "PBDOWN", "PBDOWN", "EPRM"), asked);
		assertEquals(Arrays.asList("onPairingModeEnd", "onPhoneBook", "A", "1", "onPhoneBook", "A", "1",
				"onPairingModeResult"), events.subList(0, 8));
		// The ninth event is the argument of onPairingModeResult.
		assertEquals(9, events.size());

		events.clear();
		BluetoothProtocolAnalyzer2 analyzer2 = new BluetoothProtocolAnalyzer2();
		analyzer2.setEventHandler(BluetoothTest.recorder(events));
		analyzer2.push("PBDOWN:A,1\rPBDOWN:A,1\rHFPSTAT:5\r".getBytes());
		// Without a detector, analyzer2 also gathers the two phone book lines into one multiline
		// protocol, which is event 7.
		assertEquals("A,1;", BluetoothTest.units(events.get(7)));
		// The HFPSTAT:5 line is event 10 and parses to TALKING.
		assertEquals(EPhoneStatus.TALKING, ((PhoneStatusProtocol) events.get(10)).getPhoneStatus());
	}
}
