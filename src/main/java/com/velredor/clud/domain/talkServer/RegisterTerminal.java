/*
 * Registers a terminal serial against a member id, and prints through the reflective toString.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/** 注册终端 */
public class RegisterTerminal extends BaseCodecObject {
	private static final long serialVersionUID = 3255317855304815015L;

	/**
	 * Boxed, so null until setMemberId is called.
	 */
	private Integer memberId;
	private String terminalSN;

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

}
