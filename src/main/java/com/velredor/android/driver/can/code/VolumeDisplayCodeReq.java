/*
 * Encodes a volume display request as one byte, with volume in the low seven bits and mute in the
 * top bit.
 */
package com.velredor.android.driver.can.code;

public class VolumeDisplayCodeReq extends BaseCodeReq {
	private boolean isMute;
	private int volume;
	private byte code = 0;

	public boolean isMute() {
		return isMute;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public byte getCode() {
		// Only the low byte of volume survives the cast, and bit 7 is then replaced by the mute
		// flag. For example, volume 30 unmuted gives 0x1E, and muted gives 0x9E, which is -98 as a
		// signed byte.
		this.code = (byte) this.volume;
		if (isMute) {
			code = (byte) (code | 0x80);
		} else {
			code = (byte) (code & 0x7F);
		}

		return code;
	}
}
