/*
 * Response holding the seat-belt, handbrake and one other status flag, plus an array of door
 * states. The flags default to false and the door array to null until their setters run.
 */
package com.velredor.android.driver.can.code;

/** CAN 车辆信息显示 */
public class ResponseCarStatusDisplay1 extends BaseResponse {

	/** 安全带状态,True为系好 */
	private boolean buckleUp;

	/** True为正常 */
	private boolean leanerNoraml;

	/** 手刹状态：True为拉住 */
	private boolean handBrakeDown;

	/** 车门状态，依次是：{主驾驶、副驾驶、后左、后中、后右} 0为关， 1为开 */
	private int[] doorStatus;

	public void setBuckleUp(boolean buckleUp) {
		this.buckleUp = buckleUp;
	}

	public void setLeanerNoraml(boolean leanerNoraml) {
		this.leanerNoraml = leanerNoraml;
	}

	public void setHandBrakeDown(boolean handBrakeDown) {
		this.handBrakeDown = handBrakeDown;
	}

	/**
	 * The caller's array is kept as is, and getDoorStatus returns that same array, so later writes
	 * through either reference are visible to both. Its length is not checked against the five
	 * door positions.
	 */
	public void setDoorStatus(int[] doorStatus) {
		this.doorStatus = doorStatus;
	}

	public boolean isBuckleUp() {
		return buckleUp;
	}

	public boolean isLeanerNoraml() {
		return leanerNoraml;
	}

	public boolean isHandBrakeDown() {
		return handBrakeDown;
	}

	public int[] getDoorStatus() {
		return doorStatus;
	}

}
