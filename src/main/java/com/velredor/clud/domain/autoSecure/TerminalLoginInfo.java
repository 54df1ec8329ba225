/*
 * Pairs a user id with a terminal serial string and serves as the parent of CarTraceRespInfo,
 * which reads both protected fields directly.
 */
package com.velredor.clud.domain.autoSecure;

import com.velredor.clud.domain.BaseCodecObject;

public class TerminalLoginInfo extends BaseCodecObject {
	private static final long serialVersionUID = 9190607655668155487L;
	protected int userId;
	protected String terminalSN;

	/**
	 * Leaves userId at 0 and terminalSN null until the setters are called.
	 */
	public TerminalLoginInfo() {

	}

	public TerminalLoginInfo(int userId, String terminalSN) {
		super();
		this.userId = userId;
		this.terminalSN = terminalSN;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	@Override
	public String toString() {
		// Labels the output "Terminal" whatever the runtime subclass is.
		return "Terminal [userId=" + userId + ",terminalSN=" + terminalSN + "]";
	}

}
