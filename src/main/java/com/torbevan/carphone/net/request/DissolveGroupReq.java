/*
 * Builds the request that dismisses a group. generUrl appends groupId and token to a fixed
 * address. getResClass and getResBean point the caller at DissolveGroupResponse, whose instance is
 * built on the first getResBean call and reused after.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.DissolveGroupResponse;

public class DissolveGroupReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/clud/talk/dismissGroup";

	private DissolveGroupResponse dissolveGroupResponse;

	private String groupId;
	private String token;

	@Override
	public String generUrl() {
		setTag("DissolveGroupReq");
		// Both values are concatenated as stored, so a groupId or token that was never set is sent
		// as the text null.
		String fixedUrl = url + "?groupId=" + getGroupId() + "&token="
				+ getToken();
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return DissolveGroupResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == dissolveGroupResponse) {
			dissolveGroupResponse = new DissolveGroupResponse();
		}
		return dissolveGroupResponse;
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
