/*
 * Reply holding one String, which Gson fills from the JSON key "serverIP".
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class ObtainGroupIdForIPResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 群组所在对讲服务器地址 */
	private String serverIP;

	public String getServerIP() {
		return serverIP;
	}
}
