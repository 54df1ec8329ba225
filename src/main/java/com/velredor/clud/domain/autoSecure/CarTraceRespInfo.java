/*
 * Adds a single response-type byte to the user id and terminal serial inherited from
 * TerminalLoginInfo.
 */
package com.velredor.clud.domain.autoSecure;

public class CarTraceRespInfo extends TerminalLoginInfo {

	private static final long serialVersionUID = -641091299678407398L;

	/**
	 * Defaults to 0 until set.
	 */
	private byte respType;

	public byte getRespType() {
		return respType;
	}

	public void setRespType(byte respType) {
		this.respType = respType;
	}

	@Override
	public String toString() {
		// Reads userId and terminalSN directly from the parent's protected fields.
		return "CarTraceRespInfo [userId=" + userId + ", terminalSN=" + terminalSN + ", respType=" + respType + "]";
	}

}
