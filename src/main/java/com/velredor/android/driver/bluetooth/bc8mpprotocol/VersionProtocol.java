/*
 * Wraps a GVER reply; getVersion returns the value unchanged.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * GVER:VERSION\r, 版本(AT+GVER)
 */
public class VersionProtocol extends AbstractLineProtocol {

	public VersionProtocol(String key, String value) {
		super(key, value);
	}

	public String getVersion() {
		return getValue();
	}
}
