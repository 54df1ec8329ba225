/*
 * Holds a host-info reply: a REQUEST_HOST_INFO_DATA1 value marking it as source, radio or media,
 * and its info text, both stored as given.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE.REQUEST_HOST_INFO_DATA1;

public class ResponseRequestHostInfo extends BaseResponse {
	private REQUEST_HOST_INFO_DATA1 responseType;
	private String info;

	public REQUEST_HOST_INFO_DATA1 getResponseType() {
		return responseType;
	}

	public void setResponseType(REQUEST_HOST_INFO_DATA1 responseType) {
		this.responseType = responseType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
