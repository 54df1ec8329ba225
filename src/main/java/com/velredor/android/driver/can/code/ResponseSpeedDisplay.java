/*
 * Holds one speed value, stored and returned without conversion.
 */
package com.velredor.android.driver.can.code;

public class ResponseSpeedDisplay extends BaseResponse {
	private int mSpeed;

	public int getSpeed() {
		return mSpeed;
	}

	public void setSpeed(int mSpeed) {
		this.mSpeed = mSpeed;
	}

}
