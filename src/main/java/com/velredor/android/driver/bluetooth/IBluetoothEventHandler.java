/*
 * Receives the analyzer's events, each with a parsed protocol object or the fields of one line. A
 * phone book download raises onPhoneBook for each entry, then onPhoneBookList, then
 * onFinishDownloadPhoneBook.
 */
package com.velredor.android.driver.bluetooth;

import com.velredor.android.driver.bluetooth.bc8mpprotocol.AnswerPhoneResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.CallOutResult;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.CallingOutProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.ConnectedDeviceProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.DeviceNameProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.DeviceRemovedProtocol;
import com.velredor.android.driver.bluetooth.bc8mpprotocol.DeviceSwitchedProtocol;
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

/**
 * 蓝牙事件回调, called by the protocol analyzer on the thread that pushes the module's data.
 */
public interface IBluetoothEventHandler {

	/**
	 * Fired for EPRM lines whose value isn't "0".
	 */
	void onPairingModeResult(EnterPairingModeResult result);

	/**
	 * Fired for EPRM:0.
	 */
	void onPairingModeEnd();

	void onPairedDevice(String deviceAddress, String deviceName);

	void onFinishDownloadPhoneBook();

	/**
	 * Fired for PBCONN lines.
	 */
	void onPhoneBookCtrlStatus(PhoneBookCtrlStatusProtocol protocol);

	/**
	 * Fired for each PBDOWN line before the list is complete; name is "" when the line has no
	 * comma.
	 */
	void onPhoneBook(String name, String phoneNumber);

	/**
	 * Fired for HFPSTAT lines.
	 */
	void onPhoneStatus(PhoneStatusProtocol phoneStatus);

	/**
	 * Fired on the Album line, or earlier when another key interrupts, so the info may lack some
	 * units.
	 */
	void onMediaInfo(MediaInfoProtocol mediaInfo);

	/**
	 * Fired for GVER lines.
	 */
	void onVersion(VersionProtocol version);

	void onPairingList(PairingListProtocol pairingList);

	/**
	 * Fired for PLAYSTAT lines and, after onMediaStatus, for bare lines without a colon.
	 */
	void onMediaPlayStatus(MediaPlayStatusProtocol mediaPlayStatus);

	void onCallOut(CallOutResult doCallResult);

	void onDeviceRemoved(DeviceRemovedProtocol removedProtocol);

	void onConnectedDevice(ConnectedDeviceProtocol connectedDevice);

	/**
	 * Fired for HFANSW lines.
	 */
	void onAnswerPhone(AnswerPhoneResult answerPhoneResult);

	void onIncomingCall(IncomingCallProtocol incomingCallProtocol);

	void onPhoneCallingOut(CallingOutProtocol callingOutProtocol);

	/**
	 * Fired for HFADTS lines.
	 */
	void ondeviceSwitchedProtocol(DeviceSwitchedProtocol switchProtocol);

	void onDeviceName(DeviceNameProtocol deviceNameProtocol);

	void onHangUpPhone(HangUpPhoneResult hangUpPhoneResult);

	/**
	 * Fired for both STOP and BACK lines.
	 */
	void onSetPlayStatus(SetPlayStatusProtocol playStatusProtocol);

	/**
	 * Fired for lines without a colon.
	 */
	void onMediaStatus(MediaStatusProtocol mediaStatusProtocol);

	void onPhoneBookList(PhoneBookListProtocol phoneBookListProtocol);
}
