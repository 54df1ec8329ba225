package com.velredor.android.driver.mainboard;

/**
 * Only CARCORDER gets its own write path in LocalSocketThread; every other type shares the MCU
 * path.
 */
public enum ELocalSocketType {
	AUDIO, // 音响
	BLUETOOTH, // 蓝牙
	BUTTON, // 按钮
	DISPLAY, // 显示器
	DVD, // dvd
	RADIO, // 收音机
	REVERSING, // 倒车影像
	VIDEO, // 视频
	STEERING,  //方向盘
	BATTERY,  //电瓶电压
	CANBOX,   // CANBOX
	CARCORDER
}
