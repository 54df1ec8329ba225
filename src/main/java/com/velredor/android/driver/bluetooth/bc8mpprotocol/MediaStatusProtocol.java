/*
 * Maps a bare line's value to an EMediaStatus by ordinal.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 3\r, 蓝牙音乐状态 (the line MediaPlayStatusProtocol reads with its "" key)
 */
public class MediaStatusProtocol extends AbstractLineProtocol {

	private EMediaStatus mediaStatus;

	public MediaStatusProtocol(String key, String value) {
		super(key, value);
		// Null when the value isn't a number in range.
		mediaStatus = ordinal(EMediaStatus.values(), value);
	}

	public EMediaStatus getMediaStatus() {
		return mediaStatus;
	}
}
