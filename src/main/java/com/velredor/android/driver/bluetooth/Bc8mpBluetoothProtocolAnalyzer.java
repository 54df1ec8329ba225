/*
 * Turns the module's byte stream into protocol objects and handler events. push cuts lines at
 * carriage returns, onLine splits each line at its first colon and dispatches by key, and
 * multi-line answers collect in multiline until endMultiline delivers them. The line buffer and
 * the open answer persist across pushes, so one line or answer may span several calls; push and
 * reset synchronize on that state.
 */
package com.velredor.android.driver.bluetooth;

import com.velredor.android.driver.bluetooth.bc8mpprotocol.AnswerPhoneResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.BaseMultilineProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.DeviceSwitchedProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EnterPairingModeResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaInfoProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaInfoUnitProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaPlayStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookCtrlStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookListProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookUnitProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.SetPlayStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.VersionProtocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 蓝牙模块协议解析: the module answers in KEY:VALUE\r lines (a line without ':' has the key ""),
 * the key being the name of the AT+ command answered. A multi-line answer is gathered: media info
 * ends with its Album line, the phone book (PBDOWN lines) with the first line of another key.
 */
public class Bc8mpBluetoothProtocolAnalyzer implements IBluetoothProtocolAnalyzer {

	/**
	 * Optional; when set, it sees every key first and may consume the line.
	 */
	private IDetector detector;
	private List<IBluetoothEventHandler> handlers = new ArrayList<IBluetoothEventHandler>();
	private ByteArrayOutputStream line = new ByteArrayOutputStream();
	/**
	 * The multi-line answer being gathered, or null when none is open.
	 */
	private BaseMultilineProtocol multiline;

	@Override
	public void setStableDetector(IDetector detector) {
		this.detector = detector;
	}

	@Override
	public void setEventHandlers(List<IBluetoothEventHandler> handlers) {
		this.handlers = handlers;
	}

	@Override
	public synchronized void reset() {
		// Drops any partial line and open answer without firing events for them.
		line.reset();
		multiline = null;
	}

	@Override
	public synchronized void push(byte[] data) {
		for (byte b : data) {
			// '\n' is dropped wherever it appears and empty lines are skipped, so "GVER:1"
			// followed by "\r\n" yields one GVER line.
			if (b == '\r') {
				if (line.size() > 0)
					onLine(new String(line.toByteArray()));
				line.reset();
			} else if (b != '\n') {
				line.write(b);
			}
		}
	}

	private void fire(Consumer<IBluetoothEventHandler> event) {
		for (IBluetoothEventHandler handler : handlers) {
			// Handlers run in list order on the pushing thread; an exception from one skips the
			// rest and propagates out of push.
			event.accept(handler);
		}
	}

	private void onLine(String text) {
		int colon = text.indexOf(':');
		String key = colon < 0 ? "" : text.substring(0, colon);
		// For "HFPSTAT:3" the key is HFPSTAT and the value "3"; for "3" colon is -1, so the key is
		// "" and the value is the whole line.
		String value = text.substring(colon + 1);
		// A consumed line neither opens nor closes a multi-line answer.
		if (detector != null && detector.onInfoReceived(key)) {
			return;
		}
		if (key.equals("PBDOWN")) {
			if (!(multiline instanceof PhoneBookListProtocol)) {
				endMultiline();
				multiline = new PhoneBookListProtocol();
			}
			PhoneBookUnitProtocol unit = new PhoneBookUnitProtocol(key, value);
			multiline.addUnit(unit);
			// Each entry is reported at once; the whole list is reported only when a line of
			// another key ends the download.
			fire(h -> h.onPhoneBook(unit.getName(), unit.getPhone()));
			return;
		}
		if (key.equals("Title") || key.equals("Artist") || key.equals("Album")) {
			if (!(multiline instanceof MediaInfoProtocol)) {
				endMultiline();
				multiline = new MediaInfoProtocol();
			}
			multiline.addUnit(new MediaInfoUnitProtocol(key, value));
			if (key.equals("Album")) {
				// Album closes the answer; without it, the next line of another key delivers the
				// answer instead.
				endMultiline();
			}
			return;
		}
		// Closing first puts any gathered list's events before this line's event.
		endMultiline();
		if (key.equals("GVER")) {
			VersionProtocol version = new VersionProtocol(key, value);
			fire(h -> h.onVersion(version));
		} else if (key.equals("HFPSTAT")) {
			PhoneStatusProtocol phoneStatus = new PhoneStatusProtocol(key, value);
			fire(h -> h.onPhoneStatus(phoneStatus));
		} else if (key.equals("PLAYSTAT")) {
			MediaPlayStatusProtocol playStatus = new MediaPlayStatusProtocol(key, value);
			fire(h -> h.onMediaPlayStatus(playStatus));
		} else if (key.equals("")) {
			MediaStatusProtocol mediaStatus = new MediaStatusProtocol(key, value);
			MediaPlayStatusProtocol playStatus = new MediaPlayStatusProtocol(key, value);
			fire(h -> h.onMediaStatus(mediaStatus));
			fire(h -> h.onMediaPlayStatus(playStatus));
		} else if (key.equals("EPRM")) {
			// EPRM:0 reports the end of pairing mode; any other value is a pairing result. Unknown
			// keys fall through and fire nothing.
			if (value.equals("0")) {
				fire(h -> h.onPairingModeEnd());
			} else {
				EnterPairingModeResult result = new EnterPairingModeResult(key, value);
				fire(h -> h.onPairingModeResult(result));
			}
		} else if (key.equals("HFANSW")) {
			AnswerPhoneResult result = new AnswerPhoneResult(key, value);
			fire(h -> h.onAnswerPhone(result));
		} else if (key.equals("HFADTS")) {
			DeviceSwitchedProtocol switched = new DeviceSwitchedProtocol(key, value);
			fire(h -> h.ondeviceSwitchedProtocol(switched));
		} else if (key.equals("STOP") || key.equals("BACK")) {
			SetPlayStatusProtocol setPlayStatus = new SetPlayStatusProtocol(key, value);
			fire(h -> h.onSetPlayStatus(setPlayStatus));
		} else if (key.equals("PBCONN")) {
			PhoneBookCtrlStatusProtocol ctrlStatus = new PhoneBookCtrlStatusProtocol(key, value);
			fire(h -> h.onPhoneBookCtrlStatus(ctrlStatus));
		}
	}

	private void endMultiline() {
		BaseMultilineProtocol answer = multiline;
		// Cleared before the events fire, so a line pushed from inside a handler starts a fresh
		// answer.
		multiline = null;
		if (answer instanceof PhoneBookListProtocol) {
			fire(h -> h.onPhoneBookList((PhoneBookListProtocol) answer));
			fire(h -> h.onFinishDownloadPhoneBook());
		} else if (answer instanceof MediaInfoProtocol) {
			fire(h -> h.onMediaInfo((MediaInfoProtocol) answer));
		}
	}
}
