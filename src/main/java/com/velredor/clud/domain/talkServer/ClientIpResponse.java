/*
 * Reply carrying a request id and group id together with a client IP, all plain fields without
 * checks.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 对讲服务器IP响应
 */
public class ClientIpResponse extends BaseCodecObject {
	private static final long serialVersionUID = 3417785960215068631L;

	private long requestId;
	/**
	 * An Integer, so null when unset; requestId is primitive and defaults to 0.
	 */
	private Integer groupId;
	private String clientIp;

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

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

}
