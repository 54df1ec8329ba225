/*
 * Response holding only the handbrake flag, where true means engaged; it reads false until set.
 */
package com.velredor.android.driver.can.code;

/** CAN 车辆信息显示 */
public class ResponseHandbrakeStatus extends BaseResponse {
	/**
	 * 手刹状态：True为拉住
	 */
	private boolean handBrakeDown;

	public boolean isHandBrakeDown() {
		return handBrakeDown;
	}

	public void setHandBrakeDown(boolean handBrakeDown) {
		this.handBrakeDown = handBrakeDown;
	}
}
