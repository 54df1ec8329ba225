/*
 * Serializable group entry that is not a BaseResponse; id has a setter, but name and creatorNick
 * have getters only and are filled by Gson or deserialization.
 */
package com.torbevan.carphone.net.response;

import java.io.Serializable;

public class NearbyListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 群组ID */
	private String id;
	private String name;
	/** 群主昵称 */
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

	public String getCreatorNick() {
		return creatorNick;
	}
}
