/*
 * Builds a play-status byte, starting from zero, through setters that can only turn bits on;
 * getBIT0_8 returns the combined result.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE.PLAY_STATUS;

public class SourcePlayStatusCodeReq extends BaseCodeReq {
	private byte BIT0_8 = 0;

	public byte getBIT0_8() {
		return BIT0_8;
	}

	public void setBIT7(boolean b) {
		if (b)
			BIT0_8 |= 0x80;

	}

	public void setBIT6(boolean b) {
		if (b)
			BIT0_8 |= 0x40;

	}

	/**
	 * SCAN sets 0x02, RANDOM sets 0x04, REPEAT sets both for 0x06, and NORMAL adds nothing. Bits
	 * are never cleared, so SCAN followed by RANDOM also yields 0x06, and a null argument throws
	 * NullPointerException.
	 */
	public void setBIT2_1(PLAY_STATUS b) {
		switch (b) {
		case SCAN_DVD_OR_RADIO:
			BIT0_8 |= 0x2;
			break;
		case RANDOM_DVD:
			BIT0_8 |= 0x4;
			break;
		case REPEAT_DVD:
			BIT0_8 |= 0x4;
			BIT0_8 |= 0x2;
			break;
		default:
			break;
		}
	}

}
