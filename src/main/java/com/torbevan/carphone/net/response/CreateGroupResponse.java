/*
 * Reply with a result code and a nested group; groupInfo stays null when the JSON has no such
 * object.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

import java.io.Serializable;

public class CreateGroupResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 1 创建成功 */
	private int resultCode;
	private GroupInfo groupInfo;

	public int getResultCode() {
		return resultCode;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	/**
	 * Static and Serializable, so it can be serialized apart from the response.
	 */
	public static class GroupInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
