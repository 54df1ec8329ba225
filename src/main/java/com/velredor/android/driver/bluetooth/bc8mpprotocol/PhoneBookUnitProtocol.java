/*
 * Splits one phone book entry into a name and a phone.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * PBDOWN:NAME,PHONE\r 电话本的单元; the phone is after the last comma.
 */
public class PhoneBookUnitProtocol extends AbstractPlayLoadProtocol {

	private String name;
	private String phone;

	public PhoneBookUnitProtocol(String key, String value) {
		super(key, value);
		// For "A,B,100" the name is "A,B" and the phone "100"; with no comma the name is "" and
		// the phone is the whole value.
		int i = value.lastIndexOf(',');
		name = i < 0 ? "" : value.substring(0, i);
		phone = value.substring(i + 1);
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
