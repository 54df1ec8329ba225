package com.velredor.android.driver.can.type;

/**
 * Holds the enum types shared by the CAN request and response classes.
 */
public class CAN_TYPE {
	public enum ServerType {
		SOURCE_INFO, // 通道信息
		SOURCE_PLAY_STATUS, // 通道播放状态
		RADIO_INFO, // 电台信息
		MEDIA_PLAY_INFO, // 多媒体文件播放信息 状态
		DISPLAY_VOLUME, // 可以显示音量
		QUERY_CAR_INFO,//获取油量、电瓶电压、温度等
		OCAR_POWER_CONTROL,//功放控制命令
		OCAR_MEDIABOX_CONTROL_COMMAND//多媒体盒控制命令
	}

	public enum ResponseServerType {
		REQUEST_HOST_INFO, // 主机信息返回
		SPEED_DISPLAY, // 车速显示
		AIR_CONDITION_DISPLAY, // 空调显示信息
		OCAR_POWER_DISPLAY, // 功放信息
		OCAR_MEDIA_BOX_STATUS_DISPLAY, // 多媒体盒状态
		OCAR_MEDIA_BOX_STRING_DISPLAY, // 多媒体盒字符显示
		CAR_STATUS_DISPLAY_1, // 车辆信息
		CAR_STATUS_DISPLAY_2,
		CAR_STATUS_DISPLAY_3,
		HAND_BRAKE_STATUS;
	}

	/**
	 * Used as the source in SourceInfoCodeReq, set next to a CAN_SOURCE_INFO_MEDIATYPE.
	 */
	public static enum CAN_SOURCE_INFO_DATA1 {
		OFF, // 关
		Tuner, // 收音机
		Disc, // 光驱
		TV, // 电视
		NAVI, // 导航
		Phone, // 手机
		IPAD, // IPAD
		AUX, // AUX
		SD, // SD
		DVB_T, // DVB-T, DMB-T
		Phone_A2DP, // 手机蓝牙
		Other, // 其它
		CDC
	}

	public static enum CAN_SOURCE_INFO_MEDIATYPE {
		Tuner, // 收音机
		Simple_Audio_Media, // 普通音频文件
		Enhanced_Audio_Media, // 增强型音频文件
		iPod, // iPod
		File_based_Video, // 基于文件的视频文件（USB、SD）
		DVD_Video, // DVD
		Other_Video, // 其它（DVB-T等）
		Other_Aux, // 其它（OFF或AUX）
		Phone, // 手机
	}

	public enum CAN_SOURCE_PLAY_STATUS_DATA {
		SLOT_IN_DVD, STEARO, LEAVE, PLAY_STATUS_, BIT5, BIT6, BIT7, PLAY_STATUS_NORM, PLAY_STATUS_SCAN, PLAY_STATUS_RANDOM, PLAY_STATUS_REPEAT
	}

	public enum OCAR_POWER_MODE {
		Volume, // 音量
		Balance, // 平衡
		Fader, // 前后
		Bass, // 重音
		Treble, // 高音
		Middle, // 中音
		Random
	}

	public enum CAR_INFO {
		SAFEBEAT_BRAKE, // 安全带和刹车状态
		TEMPERATURE_SPEED, // 温度车速
		OIL_BATTERY // 油量和电瓶

	}

	/**
	 * Returned by ResponseRequestHostInfo.getResponseType to tell what its info string describes.
	 */
	public enum REQUEST_HOST_INFO_DATA1 {
		SOURCE, RADIO, MEDIA
	};

	public enum RADIO_MODE {
		FM, AM
	}

	public enum OCAR_MEDIABOX_MODE {
		Play, // Play/Pause
		Stop, // Stop
		Next, // Next
		Previous, // Previous
		Speed, // 快进快退
		Back, // 后退
		SingleRepeat, // 单曲循环
		DectoryRepeat, // 目录循环
		CancelRepeat, // 取消循环
		Random_Play, // 随机播放
		CancelRandomPlay, // 取消随机播放
		BrowersPlay, // 浏览文件播放
		CancelBrowersPlay, // 取消浏览文件播放
		SelectTables, // 选择列表
		SelectTablesItem, // 选择子列表
		ObtainStringInfo, // 获取字符串信息
		LastDectory, // 返回上一级目录
		DisplayNextItem, // 显示下一个目录或文件
		DisplayPreviousItem, // 显示上一个目录或文件
		PlayMode, // 切换到播放模式
	}

	/**
	 * SourcePlayStatusCodeReq.setBIT2_1 turns these into bits 1-2: NORMAL sets nothing, SCAN sets
	 * 0x2, RANDOM sets 0x4 and REPEAT sets both bits.
	 */
	public static enum PLAY_STATUS {
		NORMAL, // 正常播放
		SCAN_DVD_OR_RADIO, // 扫描DVD或电台
		RANDOM_DVD, // 随机播放DVD
		REPEAT_DVD // 重复播放DVD
	}
}
