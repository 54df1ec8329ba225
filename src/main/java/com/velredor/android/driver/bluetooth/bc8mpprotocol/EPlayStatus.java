/*
 * Playback commands: stop, toggle play or pause, next track and previous track.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

public enum EPlayStatus {

	/**
	 * 音乐停止播放
	 */
	STOP,
	
	/**
	 * 音乐播放或暂停播放
	 */
	PALY_OR_PAUSE,
	
	/**
	 * 播放下一首
	 */
	PLAY_NEXT,

	/**
	 * 播放上一首
	 */
	PLAY_PREV;

}
