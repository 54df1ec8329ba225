package com.velredor.android.driver.carcorder;

public interface ICarcorderEventListener {
	/** 录制模式 */
	public static final int MODE_RECORDING = 1;
	/** 非录制模式 */
	public static final int MODE_NON_RECORDING = 2;

	/**
	 * 链路检测状态
	 * 
	 * @param isNormal
	 *            true:正常；false：异常
	 */
	void onLinkCheckNormal(boolean isNormal);

	/**
	 * 设备工作模式
	 * 
	 * @param mode
	 *            1：录制模式 ；2：非录制模式
	 */
	void onCardvrWorkingMode(int mode);
}
