package com.velredor.android.driver.mainboard;

import java.util.Date;

/**
 * Callbacks for mainboard status: standby, version number and date, 8836 mode, id and wake-up.
 */
public interface IMainboardEventLisenner {

	/**
	 * enter standby mode
	 */
	void onEnterStandbyMode();

	/**
	 * get version number of mainboard
	 * 
	 * @param versionNumber
	 */
	void obtainVersionNumber(String versionNumber);

	/**
	 * get version date of mainboard
	 * 
	 * @param date
	 * @param version
	 */
	void obtainVersionDate(Date date, String version);

	/**
	 * 收到8836的 模式回调
	 * 
	 * @param mode
	 */
	public void on8836Version(int mode);

	/**
	 * get id from mainboard
	 * 
	 * @param id
	 */
	void obtainId(String id);

	/**
	 * 收到车机唤醒信号
	 */
	public void onWakeUp();

}
