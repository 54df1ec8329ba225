package com.velredor.android.driver.radio;

public interface IScanRadioListernner {

	/**
	 * 扫描到某个FM电台时，该方法会被调用
	 * 
	 * @param freq
	 *            电台的频点
	 * @param signal_strength
	 *            电台信号的强度
	 */
	public void onFM(float freq, int signal_strength);

	/**
	 * 扫描到某个AM电台时，该方法会被调用
	 * 
	 * @param freq
	 *            电台的频点
	 * @param signal_strength
	 *            电台信号的强度
	 */
	public void onAM(int freq, int signal_strength);

	/**
	 * 扫描FM电台时，该方法会被调用，可以更新当前扫描的频点
	 * 
	 * @param freq
	 *            当前扫描到的频点
	 */
	public void onFMProcess(float freq);

	/**
	 * 扫描AM电台时，该方法会被调用，可以更新当前扫描的频点
	 * 
	 * @param freq
	 *            当前扫描到的频点
	 */
	public void onAMProcess(int freq);

	/**
	 * 扫描结束时，该方法会被调用
	 */
	public void onScanFinish();
}
