/*
 * Reply holding a success flag, a message, the user id and status, the terminal name and serial,
 * and an access token; it has getters only, and Gson sets the private fields by their names.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class BindTerminalResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private int userId;
	private int userStatus;
	private String terminalName;
	private String terminalSN;
	private String accessToken;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public int getUserId() {
		return userId;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
