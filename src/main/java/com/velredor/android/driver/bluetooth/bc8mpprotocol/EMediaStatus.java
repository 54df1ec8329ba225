/*
 * Media link states, from unconnected through connected to playing.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

public enum EMediaStatus {
	UNCONNECT, 
	/**连接中*/
	CONNECTIING, 
	/**连接成功*/
	CONNECTED, 
	/**播放中*/
	PLAYING
}
