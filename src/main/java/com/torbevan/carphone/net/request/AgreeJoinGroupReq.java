/*
 * Builds the request that accepts a member into a group. Callers set token, groupId, memberId and
 * terminalSN, then generUrl appends all four as query parameters to a fixed address. getResClass
 * and getResBean tell the BaseCommReq machinery to use AgreeJoinGroupResponse as both the reply
 * type and the instance to fill. That instance is created on first use and reused afterwards.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.AgreeJoinGroupResponse;

public class AgreeJoinGroupReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/clud/talk/acceptJoin";

	private AgreeJoinGroupResponse agreeJoinGroupResponse;

	private String token;
	private String groupId;
	private String memberId;
	private String terminalSN;
	@Override
	public String generUrl() {
		setTag("AgreeJoinGroupReq");
		// Values are appended without encoding. Any field left unset appears as the text null,
		// because string concatenation renders a null reference that way.
		String baseUrl = url + "?token=" + getToken()
				+ "&groupId=" + getGroupId()
				+ "&memberId=" + getMemberId() 
				+ "&terminalSN=" + getTerminalSN();
		return baseUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return AgreeJoinGroupResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == agreeJoinGroupResponse) {
			agreeJoinGroupResponse = new AgreeJoinGroupResponse();
		}
		return agreeJoinGroupResponse;
	}

	public String getToken() {

		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

}
