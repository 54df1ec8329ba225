/*
 * Base class for the request objects in this package, holding one CAN_TYPE.ServerType tag that
 * stays null until setServerType is called.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE;

public class BaseCodeReq {

	private CAN_TYPE.ServerType serverType;

	public CAN_TYPE.ServerType getServerType() {
		return serverType;
	}

	public void setServerType(CAN_TYPE.ServerType serverType) {
		this.serverType = serverType;
	}
}
