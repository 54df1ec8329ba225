/*
 * Declares the callback that receives the battery condition bytes taken from each battery reply
 * frame.
 */
package com.velredor.android.driver.battery;

public interface IBatteryEventListener {
	
	void onBatteryCondition(byte[] batteryCondition);
	
	
}
