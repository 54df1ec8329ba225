/*
 * Keeps an outgoing-call line as raw key and value, unparsed.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 去电
 */
public class CallingOutProtocol extends AbstractLineProtocol {

	public CallingOutProtocol(String key, String value) {
		super(key, value);
	}
}
