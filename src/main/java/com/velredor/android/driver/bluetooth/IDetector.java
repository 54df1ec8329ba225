/*
 * Hooks a detector answers for each incoming command and each received info string.
 */
package com.velredor.android.driver.bluetooth;

public interface IDetector {

	/**
	 * 是否要热插拔探测
	 */
	boolean onNewCmdComing(byte[] cmd);

	/**
	 * 是否要压住事件不派发
	 */
	boolean onInfoReceived(String info);
}
