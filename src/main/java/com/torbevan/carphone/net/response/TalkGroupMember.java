/*
 * Describes one member of a talk group as carried in TalkMemberListResponse's list. It keeps the
 * member's identity, picture and terminal details plus four flags, and it is serializable with a
 * fixed version id. Every field is set independently through plain setters, and nothing checks the
 * values or ties them together.
 */
package com.torbevan.carphone.net.response;

import java.io.Serializable;

public class TalkGroupMember implements Serializable {

	private static final long serialVersionUID = 1L;
//	id	int		成员ID
//	name	String		成员昵称
//	headImgUrl	String		成员头像地址
//	terminalSN	String	 	终端序列号
//	terminalName	String	 	终端型号
//	terminalLogo	String	 	终端logo地址
//	shareGPS	boolean	 	是否共享其位置信息
//	shareAudio	boolean	 	是否共享其音频信息
	private int id;
	private String name;
	private String headImgUrl;
	private String terminalSN;
	private String terminalName;
	private String terminalLogo;
	/**
	 * The two sharing flags and the online flag all start false, so a member whose values are
	 * never set reads as sharing nothing and offline.
	 */
	private boolean shareGPS = false;
	private boolean shareAudio = false;
	/**
	 * This field is absent from the field notes above and is reached through isOnline and
	 * setOnline. Unlike the other flags, its setter drops the "is" prefix.
	 */
	private boolean isOnline =false;
	
	/**
	 * id is an int with no explicit default, so an unset member reports 0.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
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
	public String getTerminalSN() {
		return terminalSN;
	}
	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}
	public String getTerminalName() {
		return terminalName;
	}
	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}
	public String getTerminalLogo() {
		return terminalLogo;
	}
	public void setTerminalLogo(String terminalLogo) {
		this.terminalLogo = terminalLogo;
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
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	
}
