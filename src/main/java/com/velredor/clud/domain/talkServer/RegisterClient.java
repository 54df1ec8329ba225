/*
 * Reports a client count and a list of group ids, stamped with the time the object was created.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

import java.util.Arrays;

public class RegisterClient extends BaseCodecObject {
	private static final long serialVersionUID = -7692407819180711876L;

	/**
	 * Taken when the object is built and has no setter. When restored through Java serialization,
	 * the value from the stream is kept because field initializers of serializable classes are not
	 * rerun.
	 */
	private long currentTimeMillis = System.currentTimeMillis();

	private int clients;

	private Integer[] groupIdList;

	public int getClients() {
		return clients;
	}

	public void setClients(int clients) {
		this.clients = clients;
	}

	public long getCurrentTimeMillis() {
		return currentTimeMillis;
	}

	public Integer[] getGroupIdList() {
		return groupIdList;
	}

	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setGroupIdList(Integer[] groupIdList) {
		this.groupIdList = groupIdList;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" for a missing list, and the timestamp is left out.
		return "RegisterClient [clients=" + clients + ", groupIdList=" + Arrays.toString(groupIdList) + "]";
	}

}
