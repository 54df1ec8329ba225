/*
 * One pairing list entry, compared by class, key and value.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 配对列表的单元
 */
public class PairingListUnitProtocol extends AbstractPlayLoadProtocol {

	public PairingListUnitProtocol(String key, String value) {
		super(key, value);
	}
}
