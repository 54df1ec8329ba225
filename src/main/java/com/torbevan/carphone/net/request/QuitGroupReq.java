/*
 * Builds the URL that removes a terminal from a talk group and pairs it with QuitGroupResponse.
 * generUrl reads groupId, token and terminalSN at call time, so all three must be set first.
 * getResBean hands out one lazily created response object per request.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.QuitGroupResponse;

/**
 * Leaves a talk group with the given terminal.
 */
public class QuitGroupReq extends BaseCommReq {
	private String url = "https://server.example/clud/talk/quitGroup";
	private String token;
	private String groupId;
	private String terminalSN;
	private QuitGroupResponse quitGroupResponse;
	@Override
	public String generUrl() {
		setTag("QuitGroupReq");
		StringBuffer buffer=new StringBuffer(url);
		// Parameters appear in a fixed order, for example ?groupId=7&token=t1&terminalSN=A1. Any
		// unset field is written as null.
		buffer.append("?groupId=").append(getGroupId())
		.append("&token=").append(getToken())
		.append("&terminalSN=").append(getTerminalSN());
		return buffer.toString();
	}

	@Override
	public Class getResClass() {
		return QuitGroupResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		// The response is built only once, so every later call returns that same instance.
		if (quitGroupResponse==null) {
			quitGroupResponse = new QuitGroupResponse();
		}
		return quitGroupResponse;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}
}
