/*
 * Phone book link states, from disconnected through connected to downloading.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

public enum EPhoneBookCtrlStatus {

	/**
	 * 断开状态
	 */
	UNCONNECT,
	
	/**
	 * 连接中
	 */
	CONECTING,
	
	/**
	 * 已连接
	 */
	CONNECTED,
	
	/**
	 * 正在下载
	 */
	DOWNLOADING
}
