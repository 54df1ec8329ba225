/*
 * Request pairing a request id with a group id, both set through plain accessors.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 查询车队的对讲服务器IP
 */
public class ClientIpQuery extends BaseCodecObject {
	private static final long serialVersionUID = -6069120734851297423L;

	private long requestId;
	/**
	 * An Integer, so it stays null until set, unlike requestId, which defaults to 0.
	 */
	private Integer groupId;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

}
