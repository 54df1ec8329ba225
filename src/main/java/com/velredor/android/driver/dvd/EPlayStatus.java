/*
 * Maps the play status byte from the DVD unit, 0x00 to 0x0F, to a status, with null for any other
 * value.
 */
package com.velredor.android.driver.dvd;

public enum EPlayStatus {
	NO_DISK, DISK_IN, LOADING, PLAYING, OPEN, PAUSE, FASTFOWARD, REWIND, RANDOM_PLAY_ON, RANDOM_PLAY_OFF, REPEAD_PLAY_ON, REPEAD_PLAY_OFF, DISK_IS_RUNNING, DISK_NOT_RUN, DISK_IS_PLAYING, DISK_IS_PAUSE;

	/**
	 * Wire values don't follow declaration order: 0x06 is REWIND, 0x07 FASTFOWARD, 0x08
	 * RANDOM_PLAY_OFF and 0x0A REPEAD_PLAY_OFF, so ordinal() can't encode or decode a status;
	 * update this switch when adding constants.
	 */
	public static EPlayStatus parse(byte b) {
		EPlayStatus result = null;
		switch (b) {
		case 0x00:
			result = EPlayStatus.NO_DISK;
			break;
		case 0x01:
			result = EPlayStatus.DISK_IN;
			break;
		case 0x02:
			result = EPlayStatus.LOADING;
			break;
		case 0x03:
			result = EPlayStatus.PLAYING;
			break;
		case 0x04:
			result = EPlayStatus.OPEN;
			break;
		case 0x05:
			result = EPlayStatus.PAUSE;
			break;
		case 0x06:
			result = EPlayStatus.REWIND;
			break;
		case 0x07:
			result = EPlayStatus.FASTFOWARD;
			break;
		case 0x08:
			result = EPlayStatus.RANDOM_PLAY_OFF;
			break;
		case 0x09:
			result = EPlayStatus.RANDOM_PLAY_ON;
			break;
		case 0x0A:
			result = EPlayStatus.REPEAD_PLAY_OFF;
			break;
		case 0x0B:
			result = EPlayStatus.REPEAD_PLAY_ON;
			break;
		case 0x0C:
			result = EPlayStatus.DISK_IS_RUNNING;
			break;
		case 0x0D:
			result = EPlayStatus.DISK_NOT_RUN;
			break;
		case 0x0E:
			result = EPlayStatus.DISK_IS_PLAYING;
			break;
		case 0x0F:
			result = EPlayStatus.DISK_IS_PAUSE;
			break;
		default:
			break;
		}
		return result;
	}
}
