/*
 * Backlight on and off states; parse maps 0 to on, 1 to off and any other code to null.
 */
package com.velredor.android.driver.display;

public enum EBackLightMode {
	/** 背光灯打开 */
	BACKLIGTH_ON,
	/** 背光灯关闭 */
	BACKLIGHT_OFF;
	public static EBackLightMode parse(int type) {
		EBackLightMode mode = null;
		switch (type) {
		case 0:
			mode = BACKLIGTH_ON;
			break;
		case 1:
			mode = BACKLIGHT_OFF;
			break;
		}
		return mode;
	}
}
