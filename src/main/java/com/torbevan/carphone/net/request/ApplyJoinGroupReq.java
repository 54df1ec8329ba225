/*
 * Builds the request that asks to join a group. generUrl joins groupId, token, validMessageType
 * and terminalSN onto a fixed address. The request hands back ApplyJoinGroupResponse as both its
 * response class and a lazily created bean that is reused across calls.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.ApplyJoinGroupResponse;

public class ApplyJoinGroupReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/clud/talk/joinGroup";

	private ApplyJoinGroupResponse applyJoinGroupResponse;

	private String groupId;
	private String token;
	private String validMessageType;
	private String validMessage = "";
	private String terminalSN;
	
	@Override
	public String generUrl() {
		setTag("ApplyJoinGroupReq");
		addPostParams();
		// Parameters go in as stored, with no encoding, and an unset field shows up as the literal
		// text null.
		String fixedUrl = url + "?groupId=" + getGroupId() + "&token="
				+ getToken() + "&validMessageType=" + getValidMessageType() 
				+ "&terminalSN=" + getTerminalSN();
		return fixedUrl;
	}

	private void addPostParams() {
	}
	
	public void setValidMessage(String validMessage) {
		this.validMessage = validMessage;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return ApplyJoinGroupResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		// Created on the first call and returned unchanged afterwards, so every caller of this
		// request object sees the same response instance.
		if (null == applyJoinGroupResponse) {
			applyJoinGroupResponse = new ApplyJoinGroupResponse();
		}
		return applyJoinGroupResponse;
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

	public String getValidMessageType() {
		return validMessageType;
	}

	public void setValidMessageType(String validMessageType) {
		this.validMessageType = validMessageType;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}
}
