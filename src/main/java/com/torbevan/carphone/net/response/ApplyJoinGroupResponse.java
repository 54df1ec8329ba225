/*
 * Carries the boolean outcome of applying to join a group, and the field is explicitly false until
 * set.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class ApplyJoinGroupResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	private boolean boolResult=false;

	public boolean isBoolResult() {
		return boolResult;
	}

	public void setBoolResult(boolean boolResult) {
		this.boolResult = boolResult;
	}
}
