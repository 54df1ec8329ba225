/*
 * Lists the dialpad keys, the digits plus ASTERISK and WELL, as virtual buttons.
 */
package com.velredor.android.driver.bluetooth;

public enum EVirtualButton {
	ONE, TWO, THREE, FOUR, FIVE, SIX, THEVEN, EIGHT, NINE, ZERO, ASTERISK, WELL,
}
