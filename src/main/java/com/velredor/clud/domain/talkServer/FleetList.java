/*
 * Wraps a list of Fleet entries with a request id, and prints through the reflective toString.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

import java.util.List;

public class FleetList extends BaseCodecObject {
	private static final long serialVersionUID = -7897430594019768330L;

	/**
	 * Stays 0 unless setRequestId is called, since the constructor takes only the list.
	 */
	private long requestId;

	private List<Fleet> list;

	/**
	 * Stores the caller's list reference; null is accepted.
	 */
	public FleetList(List<Fleet> list) {
		this.list = list;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public List<Fleet> getList() {
		return list;
	}

	public void setList(List<Fleet> list) {
		this.list = list;
	}

}
