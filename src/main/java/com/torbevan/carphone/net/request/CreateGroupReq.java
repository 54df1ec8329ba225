/*
 * Builds the create-group request. Callers set groupName and token, and generUrl appends them as
 * query parameters to a fixed address. The reply is parsed into the CreateGroupResponse that
 * getResBean creates once and then reuses.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.CreateGroupResponse;

public class CreateGroupReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/clud/talk/createGroup";

	private CreateGroupResponse createGroupResponse;

	private String groupName;
	private String token;
	@Override
	public String generUrl() {
		setTag("CreateGroupReq");
		// groupName is appended as stored, without encoding. An unset field becomes the text null
		// through string concatenation.
		String fixedUrl = url + "?groupName=" + getGroupName() + "&token="
				+ getToken();
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return CreateGroupResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == createGroupResponse) {
			createGroupResponse = new CreateGroupResponse();
		}
		return createGroupResponse;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
