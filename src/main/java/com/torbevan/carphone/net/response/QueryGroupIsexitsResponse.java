/*
 * Reply with a success flag, a message, a group name and a membership flag; an absent boolean key
 * leaves its flag false, so a missing inGroup reads as not a member.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class QueryGroupIsexitsResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private String groupName;
	/** 当前用户是否已在群里 */
	private boolean inGroup;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isInGroup() {
		return inGroup;
	}
}
