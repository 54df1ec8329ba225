/*
 * Keeps a call-out reply as raw key and value, unparsed.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 拨打电话的结果
 */
public class CallOutResult extends AbstractLineProtocol {

	public CallOutResult(String key, String value) {
		super(key, value);
	}
}
