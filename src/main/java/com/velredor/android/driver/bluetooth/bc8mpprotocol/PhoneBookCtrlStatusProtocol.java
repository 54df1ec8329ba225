/*
 * Maps a PBCONN value to an EPhoneBookCtrlStatus by its ordinal.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * PBCONN:2\r, 电话本连接状态(AT+PBCONN)
 */
public class PhoneBookCtrlStatusProtocol extends AbstractLineProtocol {

	private EPhoneBookCtrlStatus phoneBookCtrlStatus;

	public PhoneBookCtrlStatusProtocol(String key, String value) {
		super(key, value);
		// Null for a value that isn't a number in range of the enum.
		phoneBookCtrlStatus = ordinal(EPhoneBookCtrlStatus.values(), value);
	}

	public EPhoneBookCtrlStatus getPhoneBookCtrlStatus() {
		return phoneBookCtrlStatus;
	}
}
