/*
 * Keeps a hang-up reply as raw key and value, unparsed.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 挂断电话的结果
 */
public class HangUpPhoneResult extends AbstractLineProtocol {

	public HangUpPhoneResult(String key, String value) {
		super(key, value);
	}
}
