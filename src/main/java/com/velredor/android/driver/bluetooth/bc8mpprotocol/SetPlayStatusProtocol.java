/*
 * Derives the play command from the line's key.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * STOP:VALUE\r(AT+STOP), BACK:VALUE\r(AT+BACK), 设置播放状态的结果
 */
public class SetPlayStatusProtocol extends AbstractLineProtocol {

	private ESetPlayStatus setPlayStatus;

	public SetPlayStatusProtocol(String key, String value) {
		super(key, value);
		// The value plays no part; a key other than STOP or BACK leaves the status null.
		if (key.equals("STOP")) {
			setPlayStatus = ESetPlayStatus.STOP;
		} else if (key.equals("BACK")) {
			setPlayStatus = ESetPlayStatus.PLAY_PREV;
		}
	}

	public ESetPlayStatus getSetPlayStatus() {
		return setPlayStatus;
	}
}
