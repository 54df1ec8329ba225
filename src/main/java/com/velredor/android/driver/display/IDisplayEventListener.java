/*
 * Callbacks Display fires for screen wake-up requests and backlight mode reports.
 */
package com.velredor.android.driver.display;

public interface IDisplayEventListener {
	void onWakeUpScreen();
	void onBackLightMode(EBackLightMode mode);
}
