/*
 * Builds the URL that lists a talk group's members and pairs it with TalkMemberListResponse, whose
 * list holds TalkGroupMember entries. groupId and token are read when generUrl runs, so they must
 * be set beforehand. getResBean keeps one lazily created response.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.TalkMemberListResponse;

/**
 * Fetches the members of a talk group.
 */
public class TalkMemberListReq extends BaseCommReq {
	private String url = "https://server.example/clud/talk/getGroupMember";
	private String token;
	private String groupId;
	private TalkMemberListResponse talkMemberListResponse;
	@Override
	public String generUrl() {
		setTag("TalkMemberListReq");
		StringBuffer buffer=new StringBuffer(url);
		// An unset groupId or token is appended as the text null, so groupId 5 alone gives
		// ?groupId=5&token=null.
		buffer.append("?groupId=").append(getGroupId())
		.append("&token=").append(getToken());
		return buffer.toString();
	}

	@Override
	public Class getResClass() {
		return TalkMemberListResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		// The bean is created once per request and returned unchanged on every later call.
		if (talkMemberListResponse==null) {
			talkMemberListResponse = new TalkMemberListResponse();
		}
		return talkMemberListResponse;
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
}
