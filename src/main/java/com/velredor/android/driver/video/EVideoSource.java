/*
 * Names the video sources and maps a received byte to one: codes 0 to 5 follow declaration order,
 * and any other code gives OFF.
 */
package com.velredor.android.driver.video;

public enum EVideoSource {
	OFF,
	TV,
	AUX,
	DVD,
	ANDROID,
	REARVIEW_MIRROR;
	
	public static EVideoSource parse(byte d) {
		EVideoSource s = null;
		switch (d) {
		case 0:
			s = OFF;
			break;
		case 1:
			s = TV;
			break;
		case 2:
			s = AUX;
			break;
		case 3:
			s = DVD;
			break;
		case 4:
			s = ANDROID;
			break;
		case 5:
			s = REARVIEW_MIRROR;
			break;
		default:
			s = OFF;
			break;
		}
		return s;
	}
}
