/*
 * Holds a fleet's id, name and creator nickname as plain strings with accessors.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 车队
 */
public class Fleet extends BaseCodecObject {
	private static final long serialVersionUID = 2604419573620885914L;

	/**
	 * A String here, while the other messages in this package carry the group id as a number.
	 */
	private String id;
	private String name;
	private String creatorNick;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatorNick() {
		return creatorNick;
	}

	public void setCreatorNick(String creatorNick) {
		this.creatorNick = creatorNick;
	}

}
