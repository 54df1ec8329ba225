/*
 * Reply with a single success flag, which reads false if the JSON leaves it out.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class UnBindTerminalResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
