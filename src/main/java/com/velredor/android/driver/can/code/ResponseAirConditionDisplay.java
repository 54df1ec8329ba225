/*
 * Response holding decoded climate and lamp state: on/off flags, a circulation mode, a fan level,
 * two cabin temperatures and two seat-heating levels. Each field is written through a setter and
 * read back through its getter, with no validation or conversion. Until set, the flags read false,
 * the numbers read 0, and circleStatus reads null.
 */
package com.velredor.android.driver.can.code;

/** 空调信息显示 */
public class ResponseAirConditionDisplay extends BaseResponse {
	/** 空调开关状态 */
	private boolean airConditionOn;
	/** Ac开关状态 */
	private boolean acOn;
	/** 大灯开关状态 */
	private boolean largeLanternOn;
	/** 小灯开关状态 */
	private boolean littleLanternOn;

	/** 双闪灯开关状态 */
	private boolean dualLampOn;

	/** 前灯max（远光）灯开关状态 */
	private boolean maxFrontLampOn;

	/** 后车Low（近光）灯开关状态 */
	private boolean rearLampOn;

	/** 上车窗开关 */
	private boolean upAirSwitchOn;

	/** 平行车窗开关 */
	private boolean parallelAirSwitchOn;

	/** 下车窗开关 */
	private boolean downAirSwitchOn;

	/** 空调显示开（flash显示，00显示，其他时候不显示） */
	private boolean airConditionDisplay;




	/** AQS开关 */
	private boolean AQS;

	/** rearLock开关 */
	private boolean rearLock;

	/** Ac Max开关 */
	private boolean acMAX;

	/** 空调圈状态 */
	private ECircleStatus circleStatus;

	/**
	 * Circulation has only these two states. The field using it has no default, so a reader must
	 * handle null before a setter has run.
	 */
	public enum ECircleStatus {
		/** 内循环 */
		CIRCLE_INNER,
		/** 外循环 */
		CIRCLE_OUTER
	}

	/** 风量大小，0~6 */
	private int airVolume;

	/** 驾驶位温度，（float）0.5~31 分辨率0.5 */
	private float leftTemp;
	/** 副驾位置温度，（float）0.5~31 分辨率0.5 */
	private float rightTemp;
	/** 驾驶位电加热状态 */
	private int leftSeatTemp;
	/** 副驾位电加热状态 */
	private int rightSeatTemp;

	public boolean isAirConditionOn() {
		return airConditionOn;
	}

	public boolean isAcOn() {
		return acOn;
	}

	public boolean isLargeLanternOn() {
		return largeLanternOn;
	}

	public boolean isLittleLanternOn() {
		return littleLanternOn;
	}

	public boolean isDualLampOn() {
		return dualLampOn;
	}

	public boolean isMaxFrontLampOn() {
		return maxFrontLampOn;
	}

	public boolean isRearLampOn() {
		return rearLampOn;
	}

	public boolean isUpAirSwitchOn() {
		return upAirSwitchOn;
	}

	public boolean isParallelAirSwitchOn() {
		return parallelAirSwitchOn;
	}

	public boolean isDownAirSwitchOn() {
		return downAirSwitchOn;
	}

	public boolean isAirConditionDisplay() {
		return airConditionDisplay;
	}

	public boolean isAQS() {
		return AQS;
	}

	public boolean isRearLock() {
		return rearLock;
	}

	public boolean isAcMAX() {
		return acMAX;
	}

	/**
	 * Returns null if setCircleStatus was never called, since the field has no initial value.
	 */
	public ECircleStatus getCircleStatus() {
		return circleStatus;
	}

	/**
	 * Returns the fan level as stored; values outside the commented 0 to 6 range are not rejected.
	 */
	public int getAirVolume() {
		return airVolume;
	}

	/**
	 * The temperatures are floats so that the 0.5 steps are exact; 0.0 means unset, and 0.0 falls
	 * below the commented 0.5 minimum.
	 */
	public float getLeftTemp() {
		return leftTemp;
	}

	public float getRightTemp() {
		return rightTemp;
	}

	/**
	 * Seat heating is a raw int; TempLow and TempHigh at the end of the class name 0 and 1, but
	 * any other int passes through unchanged.
	 */
	public int getLeftSeatTemp() {
		return leftSeatTemp;
	}

	public int getRightSeatTemp() {
		return rightSeatTemp;
	}

	public void setAirConditionOn(boolean airConditionOn) {
		this.airConditionOn = airConditionOn;
	}

	public void setAcOn(boolean acOn) {
		this.acOn = acOn;
	}

	public void setLargeLanternOn(boolean largeLanternOn) {
		this.largeLanternOn = largeLanternOn;
	}

	public void setLittleLanternOn(boolean littleLanternOn) {
		this.littleLanternOn = littleLanternOn;
	}

	public void setDualLampOn(boolean dualLampOn) {
		this.dualLampOn = dualLampOn;
	}

	public void setMaxFrontLampOn(boolean maxFrontLampOn) {
		this.maxFrontLampOn = maxFrontLampOn;
	}

	public void setRearLampOn(boolean rearLampOn) {
		this.rearLampOn = rearLampOn;
	}

	public void setUpAirSwitchOn(boolean upAirSwitchOn) {
		this.upAirSwitchOn = upAirSwitchOn;
	}

	public void setParallelAirSwitchOn(boolean parallelAirSwitchOn) {
		this.parallelAirSwitchOn = parallelAirSwitchOn;
	}

	public void setDownAirSwitchOn(boolean downAirSwitchOn) {
		this.downAirSwitchOn = downAirSwitchOn;
	}

	public void setAirConditionDisplay(boolean airConditionDisplay) {
		this.airConditionDisplay = airConditionDisplay;
	}

	/**
	 * The parameter is named aQS because the field itself is named AQS, so the assignment needs no
	 * this qualifier.
	 */
	public void setAQS(boolean aQS) {
		AQS = aQS;
	}

	public void setRearLock(boolean rearLock) {
		this.rearLock = rearLock;
	}

	public void setAcMAX(boolean acMAX) {
		this.acMAX = acMAX;
	}

	public void setCircleStatus(ECircleStatus circleStatus) {
		this.circleStatus = circleStatus;
	}

	public void setAirVolume(int airVolume) {
		this.airVolume = airVolume;
	}

	public void setLeftTemp(float leftTemp) {
		this.leftTemp = leftTemp;
	}

	public void setRightTemp(float rightTemp) {
		this.rightTemp = rightTemp;
	}

	public void setLeftSeatTemp(int leftSeatTemp) {
		this.leftSeatTemp = leftSeatTemp;
	}

	public void setRightSeatTemp(int rightSeatTemp) {
		this.rightSeatTemp = rightSeatTemp;
	}

	/** 电加热状态 */
	public static final int TempLow = 0;
	/**
	 * The seat-heating setters do not restrict their argument to these two constants.
	 */
	public static final int TempHigh = 1;

}
