/*
 * Holds one group member's profile and state: user id, nickname, avatar URL and terminal serial
 * and name. It also carries flags for whether the member shares location and audio and whether the
 * member is online. All three flags start false and change only through their setters.
 */
package com.torbevan.carphone.bean;

public class GroupMember {
	
	//是否共享位置和音频
	private boolean shareGPS = false;
	private boolean shareAudio = false;
	//用户Id 
	private Integer id = -1;
	//用户昵称
	private String name;
	//用户头像
	private String headImgUrl;
	
	private String terminalSN;
	private String terminalName;
	
	//是否在线
	private boolean isOnline = false;
	
	
	/**
	 * The share and online flags are not constructor arguments, so a new member reports no sharing
	 * and offline until the setters run.
	 */
	public GroupMember(Integer id, String name, String headImgUrl,
			String terminalSN, String terminalName) {
		super();
		this.id = id;
		this.name = name;
		this.headImgUrl = headImgUrl;
		this.terminalSN = terminalSN;
		this.terminalName = terminalName;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	public boolean isShareGPS() {
		return shareGPS;
	}
	public void setShareGPS(boolean shareGPS) {
		this.shareGPS = shareGPS;
	}
	public boolean isShareAudio() {
		return shareAudio;
	}
	public void setShareAudio(boolean shareAudio) {
		this.shareAudio = shareAudio;
	}
	public String getTerminalSN() {
		return terminalSN;
	}
	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}
	public String getTerminalName() {
		return terminalName;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	
}
