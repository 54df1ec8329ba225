/*
 * Builds the terminal login request. generUrl sends userName, userPwd and a terminal serial number
 * to a fixed address, and the reply is parsed into a LoginResponse that getResBean creates once.
 * Callers do not set the serial number; it is read from CarPhoneApplication.uuid whenever
 * getTerminalSN runs.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.LoginResponse;
import com.torbevan.utilsproject.Utils;

public class LoginReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/clud/login/terminal?";
	private LoginResponse loginResponse;

	private String userName;
	private String userPwd;
	private String terminalSN = "000000-000000-000000";
	@Override
	public String generUrl() {
		setTag("LoginReq");
		// User name and password pass through Utils.getUtf8UrlEncodeString, while the serial
		// number is appended as it is.
		String baseUrl = url + "userName=" + Utils.getUtf8UrlEncodeString(getUserName()) + "&userPwd=" + Utils.getUtf8UrlEncodeString(getUserPwd())
				+ "&terminalSN=" + getTerminalSN();
		return baseUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return LoginResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == loginResponse) {
			loginResponse = new LoginResponse();
		}
		return loginResponse;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getTerminalSN() {
		// Overwrites the field on every call, so the initial value assigned at the declaration is
		// never returned.
		terminalSN = CarPhoneApplication.uuid;
		return terminalSN;
	}

}
