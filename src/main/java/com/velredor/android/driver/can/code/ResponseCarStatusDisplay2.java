/*
 * Response holding numeric vehicle readings: engine speed, mileage and remaining fuel as ints, and
 * speed, battery voltage and outside temperature as floats. Every value defaults to 0 until set
 * and is stored without range checks.
 */
package com.velredor.android.driver.can.code;

/** CAN 车辆信息显示 */
public class ResponseCarStatusDisplay2 extends BaseResponse {

	/** 发动机转速 0~3000转 */
	private int engineSpeed;

	/**
	 * 瞬时速度 160公里 Float
	 */
	private float instantaneousSpeed;

	/**
	 * 电池电压 0-16V Float
	 */
	private float batteryVoltage;

	/**
	 * 车外温度 -40～80 Float
	 */
	private float outTemp;

	/** 总里程 */
	private int mileAge;

	/** 剩余油量 */
	private int remainL;

	public int getEngineSpeed() {
		return engineSpeed;
	}

	public float getInstantaneousSpeed() {
		return instantaneousSpeed;
	}

	public float getBatteryVoltage() {
		return batteryVoltage;
	}

	public float getOutTemp() {
		return outTemp;
	}

	public int getMileAge() {
		return mileAge;
	}

	public int getRemainL() {
		return remainL;
	}

	public void setEngineSpeed(int engineSpeed) {
		this.engineSpeed = engineSpeed;
	}

	public void setInstantaneousSpeed(float instantaneousSpeed) {
		this.instantaneousSpeed = instantaneousSpeed;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	/**
	 * Because 0 is both the default and a valid outside temperature, a reading of 0 does not show
	 * whether the setter ever ran.
	 */
	public void setOutTemp(float outTemp) {
		this.outTemp = outTemp;
	}

	public void setMileAge(int mileAge) {
		this.mileAge = mileAge;
	}

	public void setRemainL(int remainL) {
		this.remainL = remainL;
	}

}
