/*
 * Player states that MediaPlayStatusProtocol sets when it parses a status line.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

public enum EMediaPlayStatus {

	/**
	 * 停止状态
	 */
	STOP,
	
	/**
	 * 播放状态
	 */
	PLAYING,
	
	/**
	 * 暂停状态
	 */
	PAUSE
}
