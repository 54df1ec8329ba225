/*
 * Raw pairing-mode reply; the analyzer builds it only for EPRM values other than "0".
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * EPRM:1\r, 进入配对模式(AT+EPRM=1)的结果
 */
public class EnterPairingModeResult extends AbstractLineProtocol {

	public EnterPairingModeResult(String key, String value) {
		super(key, value);
	}
}
