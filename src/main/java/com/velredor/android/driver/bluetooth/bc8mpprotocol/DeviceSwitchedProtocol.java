/*
 * Keeps the device-switch reply raw; the analyzer builds it for HFADTS lines.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * HFADTS:VALUE\r, 切换设备(AT+HFADTS)
 */
public class DeviceSwitchedProtocol extends AbstractLineProtocol {

	public DeviceSwitchedProtocol(String key, String value) {
		super(key, value);
	}
}
