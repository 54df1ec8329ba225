/*
 * Serializable group entry that is not a BaseResponse, so HttpJsonAdapter.get cannot return it
 * directly; all ids are Strings, and ownerName has a getter only, so only Gson or deserialization
 * fills it.
 */
package com.torbevan.carphone.net.response;

import java.io.Serializable;

public class MyGroupListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	private String ownerId;
	private String ownerName;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}
}
