/*
 * Turns one play-status line into an EMediaPlayStatus, reading the value by a different code table
 * depending on whether the line carries a key.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 3\r(蓝牙启动音乐状态)
 * 
 * PLAYSTAT:0\r(蓝牙播放状态分析)
 * 
 * PLAYSTAT:1\r(蓝牙播放状态分析)
 * 
 * PLAYSTAT:2\r(蓝牙播放状态分析)
 * 
 */

public class MediaPlayStatusProtocol extends AbstractLineProtocol {

	private EMediaPlayStatus mediaPlayStatus;

	public MediaPlayStatusProtocol(String key, String value) {
		super(key, value);
		// Lines without a key use 0, 3 and 2 for stop, playing and pause, so "3" gives PLAYING.
		if (key.equals("")) {
			if (value.equals("0")) {
				mediaPlayStatus = EMediaPlayStatus.STOP;
			} else if (value.equals("3")) {
				mediaPlayStatus = EMediaPlayStatus.PLAYING;
			} else if (value.equals("2")) {
				mediaPlayStatus = EMediaPlayStatus.PAUSE;
			} else if (mediaPlayStatus == null) {
				mediaPlayStatus = EMediaPlayStatus.STOP;
			}
		} else if (key.equals("PLAYSTAT")) {
			if (value.equals("0")) {
				mediaPlayStatus = EMediaPlayStatus.STOP;
			} else if (value.equals("1")) {
				mediaPlayStatus = EMediaPlayStatus.PLAYING;
			} else if (value.equals("2")) {
				mediaPlayStatus = EMediaPlayStatus.PAUSE;
			}
		}
	}

	public void setMediaPlayStatus(EMediaPlayStatus mediaPlayStatus) {
		this.mediaPlayStatus = mediaPlayStatus;
	}

	public EMediaPlayStatus getMediaPlayStatus() {
		return mediaPlayStatus;
	}

}
