package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * Title Len\r Artist Len\r Album Len\r 单信息单元
 * 
 */
public class MediaInfoUnitProtocol extends AbstractPlayLoadProtocol {

	public MediaInfoUnitProtocol(String key, String value) {
		super(key, value);
	}

}
