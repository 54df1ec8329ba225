/*
 * Describes the update check request. generUrl returns a fixed address with no query string, and
 * the reply is parsed into CheckUpdateResponse, whose single instance getResBean creates on first
 * use.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.CheckUpdateResponse;

public class CheckUpdateReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/apps/AppsVersion.txt";

	private CheckUpdateResponse checkUpdateResponse;

	private String appName;
	private int versionCode;

	@Override
	public String generUrl() {
		setTag("CheckUpdateReq");
		return url;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return CheckUpdateResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		// Lazily created, so repeated calls return one shared CheckUpdateResponse for this request
		// object.
		if (null == checkUpdateResponse) {
			checkUpdateResponse = new CheckUpdateResponse();
		}
		return checkUpdateResponse;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
