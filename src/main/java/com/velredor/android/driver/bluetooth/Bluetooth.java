/*
 * Drives a Bluetooth module through a local socket. Outgoing AT-style text commands are turned
 * into bytes by ioWrite, optionally framed by wrap, and sent with writeMcu. Incoming frames arrive
 * in push, lose their header and trailing byte, and go to a protocol analyzer that dispatches to
 * the registered handlers. Both directions are appended to a log file when that file could be
 * opened. Power and call notifications bypass the text path and either write a GPIO sysfs file or
 * send MCU frames, depending on the configured device type.
 */
package com.velredor.android.driver.bluetooth;

import android.net.LocalSocketAddress;
import android.os.Build;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.Utils;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.AnswerPhoneResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.CallOutResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.CallingOutProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.ConnectedDeviceProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.DeviceNameProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.DeviceRemovedProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.DeviceSwitchedProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EPhoneBookCtrlStatus;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.EnterPairingModeResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.HangUpPhoneResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.IncomingCallProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaInfoProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaPlayStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.MediaStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PairingListProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookCtrlStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneBookListProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.PhoneStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.SetPlayStatusProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.VersionProtocol;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Bluetooth extends AbstractLocalSocketClient {
	private static final String GPIO_BT = "/sys/bus/platform/drivers/torbevan_gpio_control/gpio_bt";
	private static Bluetooth instance = null;

	/**
	 * Holds the handlers the analyzer dispatches to. The inner handler is always first, and
	 * addEventHandler appends others without duplicates.
	 */
	private List<IBluetoothEventHandler> eventHandlers = null;

	private IBluetoothProtocolAnalyzer bluetoothProtocolAnalyzer = null;
	private IDetector mStableDetector;

	/**
	 * Every callback here is empty, so this handler only fills the first slot of the handler list
	 * and reacts to nothing.
	 */
	private IBluetoothEventHandler innerBluetoothEventHandler = new IBluetoothEventHandler() {

		@Override
		public void onPairingModeResult(EnterPairingModeResult result) {
		}

		@Override
		public void onPairingModeEnd() {
		}

		@Override
		public void onPairedDevice(String deviceAddress, String deviceName) {
		}

		@Override
		public void onFinishDownloadPhoneBook() {
		}

		@Override
		public void onPhoneBookCtrlStatus(PhoneBookCtrlStatusProtocol protocol) {
			if (protocol.getPhoneBookCtrlStatus() == EPhoneBookCtrlStatus.CONNECTED) {
			}
		}

		@Override
		public void onPhoneBook(String name, String phoneNumber) {
		}

		@Override
		public void onPhoneStatus(PhoneStatusProtocol phoneStatus) {
		}

		@Override
		public void onMediaInfo(MediaInfoProtocol mediaInfo) {
		}

		@Override
		public void onVersion(VersionProtocol version) {
		}

		@Override
		public void onPairingList(PairingListProtocol pairingList) {
		}

		@Override
		public void onMediaPlayStatus(MediaPlayStatusProtocol mediaPlayStatus) {
		}

		@Override
		public void onCallOut(CallOutResult doCallResult) {
		}

		@Override
		public void onDeviceRemoved(DeviceRemovedProtocol removedProtocol) {
		}

		@Override
		public void onConnectedDevice(ConnectedDeviceProtocol connectedDevice) {
		}

		@Override
		public void onAnswerPhone(AnswerPhoneResult answerPhoneResult) {
		}

		@Override
		public void onIncomingCall(IncomingCallProtocol incomingCallProtocol) {
		}

		@Override
		public void onPhoneCallingOut(CallingOutProtocol callingOutProtocol) {
		}

		@Override
		public void ondeviceSwitchedProtocol(
				DeviceSwitchedProtocol switchProtocol) {

		}

		@Override
		public void onDeviceName(DeviceNameProtocol deviceNameProtocol) {

		}

		@Override
		public void onHangUpPhone(HangUpPhoneResult hangUpPhoneResult) {

		}

		@Override
		public void onSetPlayStatus(SetPlayStatusProtocol playStatusProtocol) {

		}

		@Override
		public void onMediaStatus(MediaStatusProtocol mediaStatusProtocol) {
		}

		@Override
		public void onPhoneBookList(PhoneBookListProtocol phoneBookListProtocol) {
		}

	};

	/**
	 * Append-mode log of raw payload bytes in both directions. It stays null if opening fails, and
	 * every write site checks for that.
	 */
	private FileOutputStream out = null;

	/**
	 * If the log file cannot be opened, the exception is only printed, so construction still
	 * succeeds without logging.
	 */
	private Bluetooth() throws Exception {
		super(new LocalSocketAddress("bluetoothLocalServerSocket"));
		try {
			out = new FileOutputStream("/data/data/com.torbevan.bluetooth/bluetooth.txt", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 eventHandlers = new ArrayList<IBluetoothEventHandler>();
		 eventHandlers.add(innerBluetoothEventHandler);
		bluetoothProtocolAnalyzer = new Bc8mpBluetoothProtocolAnalyzer();

		mStableDetector = new StableDetector();
		// The analyzer and writeBluetooth share this detector, so it sees both incoming traffic
		// and outgoing commands.
		bluetoothProtocolAnalyzer.setStableDetector(mStableDetector);
	}

	/**
	 * Locks on every call rather than double-checking, so creation happens once, at the cost of a
	 * lock each time.
	 */
	public static Bluetooth getInstance() throws Exception {

		synchronized (Bluetooth.class) {
			if (instance == null) {
				instance = new Bluetooth();
			}

		}

		return instance;
	}

	@Override
	protected void push(byte[] buffer) {
		// Drops the five header bytes and the final checksum byte, mirroring wrap. A 10-byte frame
		// yields 4 payload bytes from offsets 5 to 8, and frames shorter than 6 bytes are ignored.
		int length = buffer.length - 6;
		if (length >= 0) {
			byte[] tmpBuffer = new byte[length];
			for (int i = 0; i < tmpBuffer.length; i++) {
				tmpBuffer[i] = buffer[i + 5];
			}
			// The payload reaches the analyzer before it is logged, so a logging failure cannot
			// stop dispatch.
			bluetoothProtocolAnalyzer.push(tmpBuffer);
			if (out != null)
				try {
					out.write(tmpBuffer);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * setEventHandlers is called only here, after a handler not already in the list is added. Null
	 * or repeated handlers change nothing.
	 */
	public void addEventHandler(IBluetoothEventHandler eventHandler) {
		if (eventHandler != null) {
			if (!eventHandlers.contains(eventHandler)) {
				eventHandlers.add(eventHandler);
				bluetoothProtocolAnalyzer.setEventHandlers(eventHandlers);
			}

		}
	}

	/**
	 * 将指令字符串转为字节后发送
	 */
	private void ioWrite(String cmd) throws Exception {
		// getBytes uses the platform default charset. The log line decodes the bytes back with
		// that same charset.
		byte[] buffer = cmd.getBytes();
		String str = new String(buffer);
		LogTool.d("send cmd:" + str);
		writeBluetooth(buffer);
	}

	/**
	 * 将蓝牙指令封装为MCU协议帧
	 */
	protected byte[] wrap(byte[] thirdPartyProtocol) {
		// The frame is five header bytes, then the payload, then one checksum byte, so a 2-byte
		// payload gives an 8-byte frame.
		byte[] mcuProtocol = new byte[6 + thirdPartyProtocol.length];
		// head
		mcuProtocol[0] = (byte) 0xAA;// 1
		mcuProtocol[1] = (byte) 0x55;// 2
		// The length counts the app byte, the cmd byte and the payload. A payload of 0x41 0x54
		// gives 4.
		mcuProtocol[2] = (byte) (2 + thirdPartyProtocol.length);// 3
		// app=1
		mcuProtocol[3] = (byte) 1;// 4
		// cmdId=0xF-Bluetooth
		mcuProtocol[4] = (byte) 0xF;// 5

		// 校验和不含长度字节
		int sum = mcuProtocol[3];
		sum += mcuProtocol[4];

		for (int i = 0; i < thirdPartyProtocol.length; i++) {
			mcuProtocol[5 + i] = thirdPartyProtocol[i];
			sum += thirdPartyProtocol[i];
		}
		// The sum of signed bytes is cast back to a byte, which keeps the same low 8 bits as an
		// unsigned sum. For 0x41 0x54 it is 1 + 15 + 65 + 84 = 165, so 0xA5.
		mcuProtocol[5 + thirdPartyProtocol.length] = (byte) sum;

		return mcuProtocol;
	}

	/**
	 * 按设备型号选择发送方式
	 */
	public void writeBluetooth(byte[] thirdPartyProtocol) throws Exception {

		// Payloads of 255 bytes or more are logged and dropped without sending.
		if (thirdPartyProtocol.length >= 255) {
			LogTool.d("error, buffer too long");
			return;
		}
		// The unframed payload is logged before any interception, so commands the detector
		// swallows still appear in the log.
		if (out != null)
			try {
				out.write(thirdPartyProtocol);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		if ("".equals(Build.MODEL)) {
			byte[] buffer = wrap(thirdPartyProtocol);
			if (mStableDetector != null) {
				// When the detector intercepts, the method returns without sending and without
				// telling the caller.
				boolean shouldIntercept = mStableDetector.onNewCmdComing(thirdPartyProtocol);
				if (shouldIntercept) {
					return;
				}
			}
			writeMcu(buffer);
		} else if ("".equals(Build.MODEL)) {
			writeMcu(thirdPartyProtocol);
		} else {
			// Any other model only logs an error, and nothing is sent.
			LogTool.e("unknown devices");
		}
	}

	public void clearPairingList() throws Exception {
		ioWrite("");
	}

	/**
	 * Like the other Sync methods, this returns once the command is written. Any reply comes back
	 * later through push and the analyzer.
	 */
	public void readVersionSync() throws Exception {
		ioWrite("AT+GVER\r\n");
	}

	public void readDeviceNameSync() throws Exception {
		ioWrite("");
	}

	public void readPairingListSync() throws Exception {
		ioWrite("");
	}

	public void enterPairingModeSync() throws Exception {
		ioWrite("AT+EPRM=1\r\n");
	}

	public void leavePairingModeSync() throws Exception {
		ioWrite("AT+EPRM=0\r\n");
	}

	public void hangUpThePhone() throws Exception {
		ioWrite("");
	}

	public void answerThePhone() throws Exception {
		ioWrite("AT+HFANSW\r\n");
	}

	public void call(String phoneNumber) throws Exception {
		// The number is inserted as given, followed by CRLF.
		ioWrite("" + phoneNumber + "\r\n");
	}

	public void pausePlaySync() throws Exception {
		ioWrite("");
	}

	public void stopPlay() throws Exception {
		ioWrite("AT+STOP\r\n");
	}

	public void playNext() throws Exception {
		ioWrite("");
	}

	public void playPrev() throws Exception {
		ioWrite("AT+BACK\r\n");
	}

	public void downloadPhoneBookSync() throws Exception {
		ioWrite("AT+PBDOWN=1\r\n");
	}

	public void cancelDownloadPhoneBook() throws Exception {
		ioWrite("AT+PBABORT\r\n");
	}

	public void connectDeviceSync(String deviceMac) throws Exception {
		// Only the exact CRLF pair is removed from the address, so it cannot end the command
		// early; a lone CR or LF passes through.
		ioWrite("" + deviceMac.replace("\r\n", "") + "\r\n");
	}

	public void tryToDownloadPhoneBook() throws Exception {
		ioWrite("AT+PBCONN\r\n");
	}

	/**
	 * Sends the same command as queryPhoneStatus.
	 */
	public void readPhoneStatusSync() throws Exception {
		ioWrite("AT+HFPSTAT\r\n");
	}

	public void removeDevice(String deviceMac) throws Exception {
		ioWrite("" + deviceMac.replace("\r\n", "") + "\r\n");
	}

	public void switchDevice() throws Exception {
		ioWrite("AT+HFADTS\r\n");
	}

	public void disconnectCurrentDevice() throws Exception {
		ioWrite("AT+DSCA\r\n");
	}

	public void queryPhoneStatus() throws Exception {
		ioWrite("AT+HFPSTAT\r\n");
	}

	public void setDeviceName(String deviceName) throws Exception {
		ioWrite("" + deviceName.replace("\r\n", "") + "\r\n");
	}

	public void pressVirutalButton(EVirtualButton virtualButton)
			throws Exception {
		// Each button sends its own command. A value with no case sends nothing.
		switch (virtualButton) {
		case ONE:
			ioWrite("");
			break;
		case TWO:
			ioWrite("");
			break;
		case THREE:
			ioWrite("");
			break;
		case FOUR:
			ioWrite("");
			break;
		case FIVE:
			ioWrite("");
			break;
		case SIX:
			ioWrite("");
			break;
		case THEVEN:
			ioWrite("");
			break;
		case EIGHT:
			ioWrite("");
			break;
		case NINE:
			ioWrite("");
			break;
		case ZERO:
			ioWrite("");
			break;
		case ASTERISK:
			ioWrite("");
			break;
		case WELL:
			ioWrite("");
			break;
		default:
			break;
		}
	}

	public void powerOn() throws Exception {
		// Rearview-mirror devices switch the module by writing to the GPIO sysfs file. Other
		// devices send a frame through the MCU instead.
		if (Config.EDeviceType.REARVIEW_MIRROR == Config.getInstance().getDeviceType()) {
			Utils.echoFile("1", GPIO_BT);
		} else {
			writeMcu(new byte[] {});
		}
	}

	public void powerOff() throws Exception {
		if (Config.EDeviceType.REARVIEW_MIRROR == Config.getInstance().getDeviceType()) {
			Utils.echoFile("0", GPIO_BT);
		} else {
			writeMcu(new byte[] {});
		}
	}

	public void notifyBtCallIncoming() throws Exception {
		if (Config.EDeviceType.REARVIEW_MIRROR != Config.getInstance().getDeviceType()) {
			// A hand-built 7-byte frame. The length byte 3 covers the app byte, the cmd byte 0x22
			// and the data byte at index 5, which stays zero. The checksum byte is a fixed
			// constant rather than being computed as in wrap.
			byte[] buffer = new byte[7];
			buffer[0] = (byte) 0xAA;
			buffer[1] = (byte) 0x55;
			buffer[2] = (byte) (1 + 2);
			buffer[3] = 1;
			buffer[4] = 0x22;
			buffer[6] = 0x26; // sum
			writeMcu(buffer);
		}
	}

	// bt call hung up
	public void notifyBtCallHungUp() throws Exception {
		// Like notifyBtCallIncoming, this sends nothing on rearview-mirror devices.
		if (Config.EDeviceType.REARVIEW_MIRROR != Config.getInstance().getDeviceType()) {
			writeMcu(new byte[] {});
		}
	}

	public void reset() throws Exception {
		// Sent through the MCU on every device type, unlike the power methods.
		writeMcu(new byte[] {});
	}

}
