/*
 * Maps a line's value to an EConnectedDevice by ordinal.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 已连接设备
 */
public class ConnectedDeviceProtocol extends AbstractLineProtocol {

	private EConnectedDevice connectedDevice;

	public ConnectedDeviceProtocol(String key, String value) {
		super(key, value);
		// Null when the value isn't a valid ordinal.
		connectedDevice = ordinal(EConnectedDevice.values(), value);
	}

	public EConnectedDevice getConnectedDevice() {
		return connectedDevice;
	}
}
