/*
 * Request holding a media-box control mode and one integer value, both stored as given with no
 * checks.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE;

public class OCarMediaBoxControlCodeReq extends BaseCodeReq {

	private CAN_TYPE.OCAR_MEDIABOX_MODE controlMode;
	/**
	 * 指令值：
	 * 发送“查询音源盒指令”无需该参数。
	 * 发送“音源盒模式改变指令”，Value_1代表模式改变值。 1: 对应替换 2：
	 * 对应收藏夹 3: 对应场景
	 */
	private int value;

	public CAN_TYPE.OCAR_MEDIABOX_MODE getControlMode() {
		return controlMode;
	}

	public void setControlMode(CAN_TYPE.OCAR_MEDIABOX_MODE controlMode) {
		this.controlMode = controlMode;
	}

	/**
	 * Returns 0 unless setValue was called, which is the value a query command carries because it
	 * has no parameter.
	 */
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
