/*
 * Request that maps a CAR_INFO category to the one-byte code sent for it.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE;

public class QueryCarInfoCodeReq extends BaseCodeReq {

	private CAN_TYPE.CAR_INFO carMode;
	private byte code;

	public CAN_TYPE.CAR_INFO getCarMode() {
		return carMode;
	}

	public void setCarMode(CAN_TYPE.CAR_INFO carMode) {
		this.carMode = carMode;
	}

	public byte getCode() {
		// The code is recomputed on every call from carMode: SAFEBEAT_BRAKE gives 0x01,
		// OIL_BATTERY gives 0x03, and any other mode gives 0x02. A null carMode throws
		// NullPointerException.
		switch (carMode) {
		case SAFEBEAT_BRAKE:
			code = (byte) 0x01;
			break;
		case OIL_BATTERY:
			code = (byte) 0x03;
			break;
		default:
			// TEMPERATURE_SPEED
			code = (byte) 0x02;
			break;
		}
		return code;
	}

}
