/*
 * Login reply. The boolean getters use a get prefix, while Gson still reads the JSON keys
 * "success" and "isBinding" by field name, and an absent key leaves its flag false.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class LoginResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private int userId;
	private String nickName;
	private String accessToken;
	/** 本终端是否已绑定该用户 */
	private boolean isBinding;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean getIsBinding() {
		return isBinding;
	}
}
