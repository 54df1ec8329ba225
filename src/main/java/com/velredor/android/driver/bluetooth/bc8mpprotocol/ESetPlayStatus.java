package com.velredor.android.driver.bluetooth.bc8mpprotocol;

public enum ESetPlayStatus {

	/**
	 * 停止
	 */
	STOP,
	
	/**
	 * 播放或者暂停
	 */
	PALY_OR_PAUSE,
	
	/**
	 * 下一首
	 */
	PLAY_NEXT,
	
	/**
	 * 上一首
	 */
	PLAY_PREV;

}
