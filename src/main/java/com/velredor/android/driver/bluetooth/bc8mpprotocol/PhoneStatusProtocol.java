/*
 * Maps an HFPSTAT value to an EPhoneStatus by ordinal.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * HFPSTAT:3\r, 电话状态(AT+HFPSTAT)
 */
public class PhoneStatusProtocol extends AbstractLineProtocol {

	private EPhoneStatus phoneStatus;

	public PhoneStatusProtocol(String key, String value) {
		super(key, value);
		// Null for a value that is out of range or not numeric.
		phoneStatus = ordinal(EPhoneStatus.values(), value);
	}

	public EPhoneStatus getPhoneStatus() {
		return phoneStatus;
	}
}
