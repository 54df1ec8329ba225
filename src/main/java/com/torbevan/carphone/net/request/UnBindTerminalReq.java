/*
 * Builds the URL that unbinds a terminal from a user and pairs it with UnBindTerminalResponse.
 * generUrl reads userId, userPwd and terminalSN through their getters when it is called, so they
 * must be set before it. getResBean lazily creates one response instance and keeps returning it.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.UnBindTerminalResponse;
import com.torbevan.utilsproject.Utils;

/**
 * Unbinds a terminal from a user account.
 */
public class UnBindTerminalReq extends BaseCommReq {
	private String url = "https://server.example/clud/logout/terminal";
	private String userId;
	private String userPwd;
	private String terminalSN;
	private UnBindTerminalResponse unBindTerminalResponse;
	@Override
	public String generUrl() {
		setTag("UnBindTerminalReq");
		StringBuffer buffer=new StringBuffer(url);
		// Only the password goes through Utils.getUtf8UrlEncodeString. userId and terminalSN are
		// appended raw, and either one becomes null if unset.
		buffer.append("?userId=").append(getUserId())
		.append("&userPwd=").append(Utils.getUtf8UrlEncodeString(getUserPwd()))
		.append("&terminalSN=").append(getTerminalSN());
		return buffer.toString();
	}

	@Override
	public Class getResClass() {
		return UnBindTerminalResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		// The response is created on first use and reused afterwards.
		if (unBindTerminalResponse==null) {
			unBindTerminalResponse = new UnBindTerminalResponse();
		}
		return unBindTerminalResponse;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

}
