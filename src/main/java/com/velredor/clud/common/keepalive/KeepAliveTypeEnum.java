/*
 * Lists the heartbeat modes, each with a lowercase code and a Chinese label. getEnumByCode maps a
 * code back to its constant.
 */
package com.velredor.clud.common.keepalive;

/**
 * IoSession 的心跳类型
 */
public enum KeepAliveTypeEnum {
	ACTIVE("active", "活跃型"), 
	SEMI_ACTIVE("semi_active", "半活跃型"),
	SEMI_ACTIVE_WITH_LOG("semi_active_with_log", "半活跃型"),
	PASSIVE("passive", "被动型"),
	DEAF_SPEAKER("deaf_speaker", "聋子型"),
	SIENT_LISTENER("sient_listener", "持续监听型");
	
	private String type;
	private String description;
	
	KeepAliveTypeEnum(String type, String description){
		this.type = type;
		this.description = description;
	}

	/**
	 * 通过code获取枚举值
	 * @param type
	 * @return
	 */
	public static KeepAliveTypeEnum getEnumByCode(String type){
		// A null code returns null.
		if(type == null || type.trim().length() < 0){
			return null;
		}
		// Matching is exact and case-sensitive against each constant's code. A code that is
		// unknown, blank or differently cased returns null.
		for(KeepAliveTypeEnum kate : KeepAliveTypeEnum.values()){
			if(kate.getType().equals(type)){
				return kate;
			}
		}
		return null;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	

}
