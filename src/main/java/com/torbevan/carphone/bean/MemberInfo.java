/*
 * Plain data holder with a getter and setter for each field and no logic; all four values, ids
 * included, are Strings that stay null until set, and nothing checks or converts them.
 */
package com.torbevan.carphone.bean;

/**
 * One row of the group lists: a group with its name, creator, and the ids of its owner and group.
 */
public class MemberInfo {

	private String groupName;
	private String creator;
	private String userId;
	private String groupId;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
