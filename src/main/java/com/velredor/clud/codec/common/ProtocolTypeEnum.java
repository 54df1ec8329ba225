/*
 * Maps each message type of the wire protocol to a one-byte code, a protocol version and a
 * readable description. Message classes store one of these constants as their bizType, and
 * getEnumByCode does the reverse lookup from a code and version pair back to a constant. Every
 * constant here has version 1, and the codes are all distinct, so a code and version pair matches
 * at most one constant.
 */
package com.velredor.clud.codec.common;

public enum ProtocolTypeEnum {
	BIZ_CAR_CONN_SERVICE((byte) 0x00, (short) 0x01,"车机后台服务连接"),// 0 车机后台服务连接
	
	BIZ_CAR_CONN((byte) 0x01, (short) 0x01,"车机查找汽车连接"),// 1 车机查找汽车连接
	BIZ_CAR_TRACE_CMD((byte) 0x02, (short) 0x01,"用户启动手机跟踪命令"),// 2 用户启动手机跟踪命令
	BIZ_CAR_TRACE_CMD_RESP((byte) 0x03, (short) 0x01,"用户终端启动跟踪命令响应"),// 3 用户终端启动跟踪命令响应
	BIZ_CAR_GPS_REPORT((byte) 0x04, (short) 0x01,"车机GPS信息返馈"),// 4 车机GPS信息返馈
	BIZ_CAR_FORBIDDEN_TRACE((byte) 0x05, (short) 0x01,"车机禁止追踪时刻点的GPS返馈"),// 5 车机禁止追踪时刻点的GPS返馈
	BIZ_CAR_STOP_TRACE((byte) 0x06, (short) 0x01,"用户停用车机跟踪"),// 6 用户停用车机跟踪
	BIZ_CAR_NAV((byte) 0x07, (short) 0x01,"用户终端下发导航"),// 7 用户终端下发导航
	BIZ_CAR_LOGIN_OUT_REQ((byte) 0x09, (short) 0x01,"强制车机注销登录请求"),//9 强制车机注销登录请求
	BIZ_CAR_LOGIN_OUT_RESP((byte) 0x10, (short) 0x01,"强制车机注销登录响应"),//16 强制车机注销登录响应

	//语聊
	BIZ_HEARTBEAT((byte) 0x11, (short) 0x01,"对讲机C-S心跳"), //17

	//语音传输协议
	BIZ_AUDIO((byte) 0x12, (short) 0x01,"对讲机C-S音频转发"), //18

	//加入车队请求
	BIZ_JOINFLEET((byte) 0x13, (short) 0x01,"对讲机C-S_JOINFLEET"), //19

	//解散车队请求
	BIZ_DISMISSGROUP((byte) 0x14, (short) 0x01,"对讲机C-S_DISMISSGROUP"), //20

	//附近车队请求	
	BIZ_NEARFLEET((byte) 0x15, (short) 0x01, "对讲机, 附近车队"), //21


	//退出车队
	BIZ_QUITGROUP((byte) 0x16, (short) 0x01, "对讲机, 车机退出车队"), //22

	//获取语音IP地址请求	
	BIZ_CLIENT_IP((byte) 0x17, (short) 0x01, "对讲机服务器IP"), //23

	//车队成员变更请求	
	BIZ_MEMBER_CHANNGE((byte) 0x18, (short) 0x01, "对讲机，车机成员状态变更"), //24

	//服务器终端注册
	BIZ_TERMINAL_REG((byte) 0x19, (short) 0x01, "对讲机，车机终端注册"), //25

	//对讲机客户端注册
	BIZ_CLIENT_REG((byte) 0x20, (short) 0x01, "对讲机，车机客户端注册"), //32
	
	//语聊
	BIZ_HEARTBEAT_RESP((byte) 0x21, (short) 0x01,"对讲机C-S心跳"), //33
	
	//加入车队响应
	BIZ_JOINFLEET_RESP((byte) 0x23, (short) 0x01,"对讲机C-S_JOINFLEET_RESP"), //35

	//附近车队响应	
	BIZ_NEARFLEET_RESP((byte) 0x25, (short) 0x01, "对讲机, 附近车队响应"), //37

	//语音IP响应	
	BIZ_CLIENT_IP_RESP((byte) 0x27, (short) 0x01, "对讲机, 对讲机服务器IP响应"); //39



	/**
	 * Codes are written in hex, so 0x10 is decimal 16 and 0x20 is 32; no constant uses 0x08, 0x22,
	 * 0x24 or 0x26.
	 */
	private byte code;
	private short version;
	private String description;

	private  ProtocolTypeEnum(byte code, short version,String description ) {
		this.code = code;
		this.version = version;
		this.description = description;
	}

	/**
	 * Scans the constants in declaration order and returns the one whose code and version both
	 * match, or null when none does. For example, code 0x08 with version 1 gives null, and so does
	 * any code with version 2, so callers must check for null before using the result.
	 */
	public static ProtocolTypeEnum getEnumByCode(byte code,short version){
		ProtocolTypeEnum result = null;
		for(ProtocolTypeEnum i : ProtocolTypeEnum.values()){
			if(i.getCode() == code && i.getVersion() == version){
				result = i;
				break;
			}
		}
		return result;
	}

	public byte getCode() {
		return code;
	}

	/**
	 * The setters change a single shared enum constant, so a change is seen by every user in the
	 * JVM and changes what getEnumByCode will match.
	 */
	public void setCode(byte code) {
		this.code = code;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
