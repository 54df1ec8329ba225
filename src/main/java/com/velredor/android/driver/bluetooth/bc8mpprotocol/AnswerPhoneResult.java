/*
 * Keeps the reply to answering a call as its raw key and value.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * HFANSW:VALUE\r, 接听电话(AT+HFANSW)的结果
 */
public class AnswerPhoneResult extends AbstractLineProtocol {

	public AnswerPhoneResult(String key, String value) {
		super(key, value);
	}
}
