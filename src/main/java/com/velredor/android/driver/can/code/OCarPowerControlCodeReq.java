/*
 * Request holding an OCAR_POWER_MODE and one integer value. The value starts as the marker -100,
 * and getValue replaces that marker with a default for the mode on the first read.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE;

public class OCarPowerControlCodeReq extends BaseCodeReq {

	private CAN_TYPE.OCAR_POWER_MODE powerMode;

	// Volume模式（0x06）：0~20
	// Balance模式（0x07）：-3~3
	// Fader模式（0x08）：-3~3
	// Bass模式（0x09）：-3~3
	// Treble模式（0x0a）：-3~3
	// Middle模式（0x0b）：-3~3
	private int value = -100;

	/**
	 * May be null on a new object; getValue and setValue both switch on it, so the mode must be
	 * set first or they throw NullPointerException.
	 */
	public CAN_TYPE.OCAR_POWER_MODE getPowerMode() {
		return powerMode;
	}

	public void setPowerMode(CAN_TYPE.OCAR_POWER_MODE powerMode) {
		this.powerMode = powerMode;
	}

	public int getValue() {
		// The default is written back into the field, so it survives later mode changes. For
		// example, with Volume set and no setValue, the first getValue stores 20; switching to
		// Bass afterwards still returns 20, not 0. An explicit setValue(-100) is treated as unset
		// and gets the default too.
		if (value == -100) {
			switch (powerMode) {
			case Volume:
				value = 20;
				break;
			case Balance:
			case Fader:
			case Bass:
			case Treble:
			case Middle:
				value = 0;
				break;
			default:
				value = 3;
				break;
			}
		}
		return value;
	}

	public void setValue(int value) {
		// Every branch stores the value unchanged; the ranges in the comments are not enforced
		// here.
		switch (powerMode) {
		case Volume:
			/** 20个等级，0-20 */
			this.value = value;
			break;
		case Balance:
		case Fader:
			/** 7个等级离0中心对称，-3 到 3 */
			this.value = value;
			break;
		case Bass:
		case Treble:
		case Middle:
			/** 7个等级离0中心对称，-3 到 3 */
			this.value = value;
			break;
		default:
			this.value = value;
			break;
		}
	}
}
