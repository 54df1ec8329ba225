package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class CheckUpdateResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 最新版本号 */
	private int versionCode;
	/** 最新apk下载地址 */
	private String apkUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
