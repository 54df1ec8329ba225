package com.velredor.android.driver.bluetooth.bc8mpprotocol;

public enum EPhoneStatus {

	/**
	 * 未连接
	 */
	UNCONNECT,
	
	/**
	 * 连接中
	 */
	CONNECTING,
	
	/**
	 * 已连接
	 */
	CONNECTED,
	
	/**
	 * 来电
	 */
	INCOMING_CALL,
	
	/**
	 * 去电
	 */
	CALLING_OUT,
	
	/**
	 * 通话中
	 */
	TALKING,
	
	/**
	 * 多方通话
	 */
	MULTI_TALKING, 
	
	
	/**
	 * 初始化模块中....
	 */
	INITIALIZING;

}
