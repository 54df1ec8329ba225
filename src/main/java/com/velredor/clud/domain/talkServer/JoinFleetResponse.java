/*
 * Carries the group owner's yes-or-no answer to a join request, naming the group by id and name,
 * the member, the requesting terminal's serial and the owner. It is a plain holder: the setters
 * store values as given and the getters return them, with no checks. Its fixed serialVersionUID
 * keeps the serialized form stable while fields are unchanged.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 加入车队响应（群主的答复，推送给申请人）
 */
public class JoinFleetResponse extends BaseCodecObject {
	private static final long serialVersionUID = 7731980246611302875L;

	private Integer groupId;
	private Integer memberId;
	/**
	 * A primitive, so an answer built without calling setAgres reads as false, a refusal.
	 */
	private boolean agres;
	private String groupName;
	private String reqTerminalSN;
	private String ownerName;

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

	public boolean isAgres() {
		return agres;
	}

	public void setAgres(boolean agres) {
		this.agres = agres;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReqTerminalSN() {
		return reqTerminalSN;
	}

	public void setReqTerminalSN(String reqTerminalSN) {
		this.reqTerminalSN = reqTerminalSN;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

}
