/*
 * Wraps a line whose value is the device name, returned as is.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 设备名称
 */
public class DeviceNameProtocol extends AbstractLineProtocol {

	public DeviceNameProtocol(String key, String value) {
		super(key, value);
	}

	public String getDeviceName() {
		return getValue();
	}
}
