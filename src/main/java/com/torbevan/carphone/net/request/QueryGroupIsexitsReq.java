/*
 * Builds the lookup URL for one talk group's information and pairs it with
 * QueryGroupIsexitsResponse as the response type and bean. Callers set groupId and token before
 * generUrl runs, because generUrl reads them through the getters at that moment.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.QueryGroupIsexitsResponse;

/**
 * Queries the information of a talk group.
 */
public class QueryGroupIsexitsReq extends BaseCommReq {
	private String url = "https://server.example/clud/talk/getGroupInfo";
	private String token;
	private String groupId;
	private QueryGroupIsexitsResponse queryGroupIsexitsResponse;
	@Override
	public String generUrl() {
		setTag("QueryGroupIsexitsReq");
		StringBuffer buffer=new StringBuffer(url);
		// Values are appended as given, and an unset one becomes the text null: groupId 42 with no
		// token yields url?groupId=42&token=null.
		buffer.append("?groupId=").append(getGroupId())
		.append("&token=").append(getToken());
		return buffer.toString();
	}

	@Override
	public Class getResClass() {
		return QueryGroupIsexitsResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		// The bean is created on the first call and then reused, so repeated calls on one request
		// return the same object.
		if (queryGroupIsexitsResponse==null) {
			queryGroupIsexitsResponse = new QueryGroupIsexitsResponse();
		}
		return queryGroupIsexitsResponse;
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
