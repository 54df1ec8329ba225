/*
 * Request holding a media type plus up to four integer parameters. A caller fills them through
 * set2ParamMode or set4ParamMode, and a reader pulls them back with get1Param to get4Param. The
 * class never packs or checks the values, so each one comes back exactly as stored.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE;

public class MediaPlayInfoCodeReq extends BaseCodeReq {

	private CAN_TYPE.CAN_SOURCE_INFO_MEDIATYPE mediaType;
	private int param1;
	private int param2;
	private int param3;
	private int param4;

	public CAN_TYPE.CAN_SOURCE_INFO_MEDIATYPE getMediaType() {
		return mediaType;
	}

	public void setMediaType(CAN_TYPE.CAN_SOURCE_INFO_MEDIATYPE mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * 2个参数模式，主要用于FM、AM音源，param1：频率整数（音频），param2：频率小数（音频）
	 * 
	 * @param param1
	 * @param param2
	 */
	public void set2ParamMode(int param1, int param2) {
		this.param1 = param1;
		this.param2 = param2;
	}

	 /**4个参数模式，主要用于RDS音源
	 * param1：年份：2015（WORD）
	 * param2：月份：3（BYTE）
	 * param3：日：10（BYTE）
	 * param4：时间：12:16（WORD，11-15：小时，5-10：分钟，0-4秒（5单位））
	 */
	public void set4ParamMode(int param1, int param2, int param3, int param4) {
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
		this.param4 = param4;
	}

	/**
	 * Each getN returns the matching field as stored, with no check of which set mode was used
	 * last.
	 */
	public int get1Param() {
		return param1;
	}

	public int get2Param() {
		return param2;
	}

	public int get3Param() {
		return param3;
	}

	public int get4Param() {
		return param4;
	}

}
