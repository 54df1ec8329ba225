/*
 * Sends a single groupId to a fixed address. generUrl builds the query, and the reply is parsed
 * into ObtainGroupIdForIPResponse, which getResBean creates on the first call and then returns
 * each time.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.ObtainGroupIdForIPResponse;

public class ObtainGroupIdForIPReq extends BaseCommReq {

	private String url = "http://cloud.vendor.example/clud/talk/getGroupServerIp";

	private ObtainGroupIdForIPResponse obtainGroupIdForIPResponse;

	private String groupId;
	@Override
	public String generUrl() {
		setTag("ObtainGroupIdForIPReq");
		// groupId is appended as stored; if it was never set, the query reads groupId=null.
		String fixedUrl = url + "?groupId=" + getGroupId();
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return ObtainGroupIdForIPResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == obtainGroupIdForIPResponse) {
			obtainGroupIdForIPResponse = new ObtainGroupIdForIPResponse();
		}
		return obtainGroupIdForIPResponse;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
