/*
 * Builds the request for the current user's groups. generUrl appends the access token to a fixed
 * address, and the reply is parsed into MyGroupListResponse, which getResBean creates once and
 * reuses.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.MyGroupListResponse;

public class MyMemberListReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/clud/talk/getMyGroup";

	private MyGroupListResponse myMemberListResponse;

	private String accessToken;

	@Override
	public String generUrl() {
		setTag("MyMemberListReq");
		// The field is accessToken but the query parameter is named token. An unset token is sent
		// as the text null.
		String fixedUrl = url + "?token="
				+ getAccessToken();
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return MyGroupListResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == myMemberListResponse) {
			myMemberListResponse = new MyGroupListResponse();
		}
		return myMemberListResponse;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


}
