/*
 * Maps raw key codes from button frames to button types, giving NULL for a null or unknown code.
 */
package com.velredor.android.driver.button;

public enum EButtonType {

	NULL, POWER, DVD_OPEN, GPS, MUTE, HOME, BACK, INTERPHONE, VOICE, PLAY_PREV, PLAY_NEXT, VOLUME_ADD, VOLUME_DEC, BLUETOOTN_ANSWER_PHONE, BLUETOOTH_HANGUP_PHONE, MUSIC, SEARCH_FM;

	/**
	 * Two code ranges map onto the same types, so 0x04 and 0x1d both give PLAY_PREV, and 0x06 and
	 * 0x1f both give VOLUME_ADD.
	 */
	public static EButtonType parse(Byte b) {
		EButtonType ret = null;
		if (b == null) {
			ret = EButtonType.NULL;
		} else {
			switch (b) {
			case 0x01:
				ret = EButtonType.POWER;
				break;
			case 0x02:
				ret = EButtonType.DVD_OPEN;
				break;
			case 0x04:
				ret = EButtonType.PLAY_PREV;
				break;
			case 0x05:
				ret = EButtonType.PLAY_NEXT;
				break;
			case 0x06:
				ret = EButtonType.VOLUME_ADD;
				break;
			case 0x07:
				ret = EButtonType.VOLUME_DEC;
				break;
			case 0x08:
				ret = EButtonType.GPS;
				break;
			case 0x09:
				ret = EButtonType.MUTE;
				break;
			case 0x0a:
				ret = EButtonType.HOME;
				break;
			case 0x0b:
				ret = EButtonType.BACK;
				break;
			case 0x0c:
				ret = EButtonType.INTERPHONE;
				break;
			case 0x0d:
				ret = EButtonType.VOICE;
				break;
			case 0x0f:
				ret = EButtonType.SEARCH_FM;
				break;
			case 0x1d:
				ret = EButtonType.PLAY_PREV;
				break;
			case 0x1e:
				ret = EButtonType.PLAY_NEXT;
				break;
			case 0x1f:
				ret = EButtonType.VOLUME_ADD;
				break;
			case 0x20:
				ret = EButtonType.VOLUME_DEC;
				break;
			case 0x21:
				ret = EButtonType.MUTE;
				break;
			case 0x22:
				ret = EButtonType.VOICE;
				break;
			case 0x23:
				ret = EButtonType.BLUETOOTN_ANSWER_PHONE;
				break;
			case 0x24:
				ret = EButtonType.BLUETOOTH_HANGUP_PHONE;
				break;
			// Codes that are not listed, such as 0x03 or 0x10, return NULL rather than null, so
			// callers never receive null.
			default:
				ret = EButtonType.NULL;
				break;
			}
		}
		return ret;
	}
}
