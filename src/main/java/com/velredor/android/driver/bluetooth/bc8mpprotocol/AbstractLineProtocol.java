/*
 * Base for one parsed line, keeping its key and value as received.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 单行协议: KEY:VALUE\r
 */
public abstract class AbstractLineProtocol {

	private String key;
	private String value;

	public AbstractLineProtocol(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * A status value is the ordinal of its enum, as PLAYSTAT 0/1/2 maps to STOP/PLAYING/PAUSE;
	 * anything else gives null.
	 */
	protected static <E> E ordinal(E[] values, String value) {
		try {
			// " 2 " is trimmed to index 2; "9" past the end, "-1" or "abc" throw and give null.
			return values[Integer.parseInt(value.trim())];
		} catch (RuntimeException e) {
			return null;
		}
	}
}
