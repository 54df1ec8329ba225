/*
 * Request holding a radio band, a frequency in kHz and a preset number, each stored as given. The
 * band defaults to AM and both integers default to 0.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE;

public class RadioInfoCodeReq extends BaseCodeReq {

	/** 收音机频段 */
	private CAN_TYPE.RADIO_MODE mode = CAN_TYPE.RADIO_MODE.AM;

	private int freqKHz;

	/** 预存台号 */
	private int preRadioStation;

	public CAN_TYPE.RADIO_MODE getMode() {
		return mode;
	}

	/**
	 * Changing the band leaves freqKHz and preRadioStation untouched, so the caller must keep them
	 * consistent with the new band.
	 */
	public void setMode(CAN_TYPE.RADIO_MODE mode) {
		this.mode = mode;
	}

	public int getFreqKHz() {
		return freqKHz;
	}

	/**
	 * 设置一下频率，KHz为单位
	 * 
	 * @param freqKHz
	 */
	public void setFreqKHz(int freqKHz) {
		this.freqKHz = freqKHz;
	}

	public int getPreRadioStation() {
		return preRadioStation;
	}

	public void setPreRadioStation(int preRadioStation) {
		this.preRadioStation = preRadioStation;
	}
}
