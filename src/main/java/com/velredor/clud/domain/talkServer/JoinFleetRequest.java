/*
 * Join request that pairs the joining member with a group and its owner, plus identifying text and
 * an opaque byte payload with a type label; plain accessors, no checks.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 加入车队请求（推送给群主）
 */
public class JoinFleetRequest extends BaseCodecObject {
	private static final long serialVersionUID = -3345021987716254103L;

	/**
	 * All ids are Integers and stay null until set.
	 */
	private Integer groupId;
	private Integer memberId;
	private Integer ownerId;
	private String memberNick;
	/**
	 * Stored and returned by reference, so changing the array after setValidData changes this
	 * object's data too.
	 */
	private byte[] validData;
	private String terminalSN;
	private String validDataType;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public Integer getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public String getMemberNick() {
		return memberNick;
	}

	public void setMemberNick(String memberNick) {
		this.memberNick = memberNick;
	}

	public byte[] getValidData() {
		return validData;
	}

	public void setValidData(byte[] validData) {
		this.validData = validData;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public String getValidDataType() {
		return validDataType;
	}

	public void setValidDataType(String validDataType) {
		this.validDataType = validDataType;
	}

}
