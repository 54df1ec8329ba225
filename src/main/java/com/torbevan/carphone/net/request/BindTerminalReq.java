/*
 * Builds the request that binds a terminal to a user. generUrl appends userId, terminalSN and
 * terminalName to a fixed address, and getResClass with the lazily created getResBean tell the
 * BaseCommReq machinery to parse the reply into BindTerminalResponse.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.BindTerminalResponse;
import com.torbevan.utilsproject.Utils;

public class BindTerminalReq extends BaseCommReq {

	/**
	 * Ends in a question mark, so generUrl starts its first parameter without one.
	 */
	private String url = "https://cloud.vendor.example/clud/reg/phoneBinding?";

	private BindTerminalResponse bindTerminalResponse;

	private String userId;
	private String terminalSN;
	private String terminalName;
	@Override
	public String generUrl() {
		setTag("BindTerminalReq");
		// Only terminalName passes through Utils.getUtf8UrlEncodeString. userId and terminalSN are
		// appended as stored, and a null one is written as the text null.
		String fixedUrl = url + "userId=" + getUserId() + "&terminalSN="
				+ getTerminalSN() + "&terminalName=" + Utils.getUtf8UrlEncodeString(getTerminalName());
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return BindTerminalResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == bindTerminalResponse) {
			bindTerminalResponse = new BindTerminalResponse();
		}
		return bindTerminalResponse;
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

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

}
