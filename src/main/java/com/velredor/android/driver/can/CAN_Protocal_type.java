package com.velredor.android.driver.can;

/**
 * CAN协议的类型定义
 * 
 *
 */
public class CAN_Protocal_type{

	/** 当前模式信息 */
	public static byte[] SOURCE_INFO_ARM_MCU = new byte[] { (byte) 0xAA, 0x55, 0x04, 0x04,(byte) 0xC0, 0, 0, (byte) 0xC0};
	/** 媒体播放状态 */
	public static byte[] SOURCE_PLAY_STATUS_ARM_MCU = new byte[] { (byte) 0xAA, 0x55, 0x03, 0x04,(byte) 0xC1, 0,(byte) 0xC1};
	/** 收音机信息 */
	public static byte[] RADIO_INFO_ARM_MCU = new byte[] { (byte) 0xAA, 0x55, 0x06, 0x04,(byte) 0xC2, 0, 0, 0, 0, (byte) 0xC2};
	/** 媒体播放信息 */
	public static byte[] MEDIA_PLAY_INFO_ARM_MCU = new byte[] { (byte) 0xAA, 0x55, 0x08, 0x04,(byte) 0xC3, 0, 0, 0, 0, 0, 0, (byte) 0xC3};
	/** 当前显示的音量 */
	public static byte[] DISPLAY_VOLUME_ARM_MCU = new byte[] { (byte) 0xAA, 0x55, 0x03, 0x04,(byte) 0xC4, 0,(byte) 0xC4 };
	/** 请求读取车辆信息 */
	public static byte[] QUERY_CAR_INFO_ARM_MCU = new byte[] { (byte) 0xAA, 0x55, 0x04, 0x04,(byte) 0x90, 0, 0, (byte) 0x90};
	
	
	
	/** 请求OCAR电源控制 */
	public static byte[] OCAR_POWER_CONTROL_ARM_MCU =  new byte[] { (byte) 0xAA, 0x55, 0x04, 0x04,(byte) 0xA0, 0, 0, (byte) 0xA0};
	/** 发送OCAR 音源盒的控制指令 */
	public static byte[] OCAR_MEDIABOX_CONTROL_COMMAND_ARM_MCU =  new byte[] { (byte) 0xAA, 0x55, 0x04, 0x04,(byte) 0xA1, 0, 0, (byte) 0xA1};
}
