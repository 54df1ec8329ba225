/*
 * Base class for the response holders in this package, carrying one CAN_TYPE.ResponseServerType
 * tag; subclasses add the decoded fields, and the tag stays null until setResponseServerType is
 * called.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE;

public class BaseResponse {

	private CAN_TYPE.ResponseServerType responseServerType;

	public CAN_TYPE.ResponseServerType getResponseServerType() {
		return responseServerType;
	}

	public void setResponseServerType(CAN_TYPE.ResponseServerType responseServerType) {
		this.responseServerType = responseServerType;
	}
}
