/*
 * Keeps a pairing removal reply as raw key and value.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 删除配对设备
 */
public class DeviceRemovedProtocol extends AbstractLineProtocol {

	public DeviceRemovedProtocol(String key, String value) {
		super(key, value);
	}
}
