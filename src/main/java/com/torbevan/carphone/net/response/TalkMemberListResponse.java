/*
 * Wraps the member list returned for TalkMemberListReq, and that list is null until setList stores
 * it.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

import java.util.List;

public class TalkMemberListResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	private List<TalkGroupMember> list;
	public List<TalkGroupMember> getList() {
		return list;
	}
	public void setList(List<TalkGroupMember> list) {
		this.list = list;
	}

}
