/*
 * Holds the single true-or-false outcome of agreeing to a join request, which starts as false
 * until it is set.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

public class AgreeJoinGroupResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	private boolean boolResult;

	public boolean isBoolResult() {
		return boolResult;
	}

	public void setBoolResult(boolean boolResult) {
		this.boolResult = boolResult;
	}
}
