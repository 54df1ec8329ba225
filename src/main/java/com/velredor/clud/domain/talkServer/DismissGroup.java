/*
 * Message naming a group id and a createOn value, held as plain fields with accessors.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 解散车队
 */
public class DismissGroup extends BaseCodecObject {
	private static final long serialVersionUID = -1190835215663204278L;

	/**
	 * Null until set, while createOn defaults to 0.
	 */
	private Integer groupId;
	private long createOn;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public long getCreateOn() {
		return createOn;
	}

	public void setCreateOn(long createOn) {
		this.createOn = createOn;
	}

}
