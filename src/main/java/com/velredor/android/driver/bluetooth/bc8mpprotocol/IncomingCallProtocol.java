/*
 * Wraps an incoming-call line and returns its value, unchanged, as the phone number.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 来电<\r>(单行协议,了解)
 * 
 * @param: Phone
 * 
 */
public class IncomingCallProtocol extends AbstractLineProtocol {

	private String phone;

	public IncomingCallProtocol(String key, String value) {
		super(key, value);
		phone = value;
	}

	public String getPhone() {
		return phone;
	}

}
