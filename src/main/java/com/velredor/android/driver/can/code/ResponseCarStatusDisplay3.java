/*
 * Response holding two warning flags, low fuel and low battery voltage, each false until its
 * setter is called.
 */
package com.velredor.android.driver.can.code;

/** CAN 车辆信息显示 */
public class ResponseCarStatusDisplay3 extends BaseResponse {

	/** 油量过低报警灯 */
	private boolean lowOil;

	/** 电池电压过低告警灯 */
	private boolean lowBattery;

	public boolean isLowOil() {
		return lowOil;
	}

	public boolean isLowBattery() {
		return lowBattery;
	}

	public void setLowOil(boolean lowOil) {
		this.lowOil = lowOil;
	}

	public void setLowBattery(boolean lowBattery) {
		this.lowBattery = lowBattery;
	}

}
