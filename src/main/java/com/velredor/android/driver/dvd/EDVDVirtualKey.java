/*
 * Lists the virtual keys sent to the DVD unit, the digits with codes 0 to 9 and OK with 10, and
 * maps a received code back to its key.
 */
package com.velredor.android.driver.dvd;

public enum EDVDVirtualKey {

	ZERO((byte) 0x00), ONE((byte) 0x01), TWO((byte) 0x02), THREE((byte) 0x03), FOUR((byte) 0x04), FIVE(
			(byte) 0x05), SIX((byte) 0x06), THEVEN((byte) 0x07), EIGHT((byte) 0x08), NINE((byte) 0x09), OK(
					(byte) 0x0A);

	private byte code;

	private EDVDVirtualKey(byte code) {
		this.code = code;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * Returns null for any code above 10 or below 0, so callers must check the result.
	 */
	public static EDVDVirtualKey parse(byte cmd) {
		EDVDVirtualKey result = null;
		switch (cmd) {
		case 0:
			result = EDVDVirtualKey.ZERO;
			break;
		case 1:
			result = EDVDVirtualKey.ONE;
			break;
		case 2:
			result = EDVDVirtualKey.TWO;
			break;
		case 3:
			result = EDVDVirtualKey.THREE;
			break;
		case 4:
			result = EDVDVirtualKey.FOUR;
			break;
		case 5:
			result = EDVDVirtualKey.FIVE;
			break;
		case 6:
			result = EDVDVirtualKey.SIX;
			break;
		case 7:
			result = EDVDVirtualKey.THEVEN;
			break;
		case 8:
			result = EDVDVirtualKey.EIGHT;
			break;
		case 9:
			result = EDVDVirtualKey.NINE;
			break;
		case 10:
			result = EDVDVirtualKey.OK;
			break;
		default:
			break;
		}
		return result;
	}
}
