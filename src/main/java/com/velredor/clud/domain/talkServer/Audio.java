/*
 * Carries one audio payload together with the group it belongs to and the member id and terminal
 * serial that sent it.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 音频
 */
public class Audio extends BaseCodecObject {
	private static final long serialVersionUID = 8210227649907686028L;

	/**
	 * Boxed, so it can be null when no group has been set.
	 */
	private Integer groupId;
	private int srcMemberId;// 来源成员id;
	private String srcTerminalSN;// 来源终端id
	private byte[] data;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public int getSrcMemberId() {
		return srcMemberId;
	}

	public void setSrcMemberId(int srcMemberId) {
		this.srcMemberId = srcMemberId;
	}

	/**
	 * Returns the stored array itself, so changes by the caller show up in this object.
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getSrcTerminalSN() {
		return srcTerminalSN;
	}

	public void setSrcTerminalSN(String srcTerminalSN) {
		this.srcTerminalSN = srcTerminalSN;
	}

	@Override
	public String toString() {
		// Prints only the payload length, or "null" when no data is set, so large audio buffers
		// stay out of the log, e.g. 320 bytes gives "data len=320".
		return "Audio [groupId=" + groupId + ", srcMemberId=" + srcMemberId + ", srcTerminalSN=" + srcTerminalSN
				+ ", data len=" + (data != null ? data.length : null) + "]";
	}

}
