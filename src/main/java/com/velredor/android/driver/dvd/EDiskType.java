/*
 * Maps disk type byte 0 to DVD and 1 to CD; parse returns null otherwise.
 */
package com.velredor.android.driver.dvd;

public enum EDiskType {
	DVD, CD;

	public static EDiskType parse(byte b) {
		EDiskType result = null;
		switch (b) {
		case 0:
			result = EDiskType.DVD;
			break;
		case 1:
			result = EDiskType.CD;
			break;
		default:
			break;
		}
		return result;
	}
}
