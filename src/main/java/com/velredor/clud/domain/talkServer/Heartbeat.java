/*
 * Snapshot of one group member's status, combining identity, position, sharing flags and terminal
 * details in plain fields behind accessors; nothing is computed or checked.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 对讲心跳：成员位置与共享状态
 */
public class Heartbeat extends BaseCodecObject {
	private static final long serialVersionUID = 5021647093186231740L;

	/**
	 * Primitive ids, unlike the Integer ids of the other messages, so an unset id reads as 0, not
	 * null.
	 */
	private int memberId;
	private int groupId;
	private double longitude;
	private double latitude;
	private double direction;
	/**
	 * Both flags default to false, so a heartbeat built without setting them reports no sharing.
	 */
	private boolean shareGps;
	private boolean shareAudio;
	private long createOnMillis;
	/**
	 * The only reference fields, besides terminalSN, which stay null until set.
	 */
	private String nick;
	private String terminalSN;
	/**
	 * Held as a byte, so values range from -128 to 127.
	 */
	private byte terminalType;

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getDirection() {
		return direction;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public boolean isShareGps() {
		return shareGps;
	}

	public void setShareGps(boolean shareGps) {
		this.shareGps = shareGps;
	}

	public boolean isShareAudio() {
		return shareAudio;
	}

	public void setShareAudio(boolean shareAudio) {
		this.shareAudio = shareAudio;
	}

	public long getCreateOnMillis() {
		return createOnMillis;
	}

	public void setCreateOnMillis(long createOnMillis) {
		this.createOnMillis = createOnMillis;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public byte getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(byte terminalType) {
		this.terminalType = terminalType;
	}

}
