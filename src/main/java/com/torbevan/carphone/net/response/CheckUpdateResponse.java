/*
 * CheckAndUpdateApk compares versionCode with the installed code and downloads apkUrl; versionName
 * is carried but not read there.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

/**
 * The published app version (apps/AppsVersion.txt): its version code and name and the apk's
 * address.
 */
public class CheckUpdateResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;
	private String apkUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
