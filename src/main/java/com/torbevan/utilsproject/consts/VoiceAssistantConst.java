/*
 * Broadcast actions, permission names and extra keys through which a voice assistant and the
 * players exchange commands, plus integer command codes and app IDs. Each EVENT_ action has a
 * PERMISSION_ string with the same stem beside it. Command codes 1001 to 1014 reuse numbers from
 * the CommConst message codes, such as PLAY_NEXT 1001, so each code must be read only against this
 * class.
 */
package com.torbevan.utilsproject.consts;

public class VoiceAssistantConst {
	/**
	 * ============开始集成通过声音助理控制各播放器播放，播放器播放通知中心====================
	 */
	/**广播（字符串），参数见FLAG_ANALYTIC_CMD*/
	public static final String EVENT_ANALYTIC_CMD = "com.torbevan.voiceassistant.analyticCmd";
	public static final String PERMISSION_ANALYTIC_CMD = "com.torbevan.voiceassistant.ANALYTIC_CMD";
	/**
	 * Extra key for the command code; the three keys below carry up to three string arguments.
	 */
	public static final String FLAG_ANALYTIC_CMD = "analyticCmd";
	public static final String FLAG_ARG1_STRING="stringArg1";
	public static final String FLAG_ARG2_STRING="stringArg2";
	public static final String FLAG_ARG3_STRING="stringArg3";
	/**广播（无参），唤醒语音助手应用*/
	public static final String EVENT_START_VOICE_ASSISTANT = "com.torbevan.voiceassistant.start";
	public static final String PERMISSION_START_VOICE_ASSISTANT = "com.torbevan.voiceassistant.START";
	/**广播，联系人数据变化*/
	public static final String EVENT_ADDRESS_BOOK_CHANGE = "com.torbevan.voiceassistant.addressBookChange";
	public static final String PERMISSION_ADDRESS_BOOK_CHANGE = "com.torbevan.voiceassistant.ADDRESS_BOOK_CHANGE";
	
	public static final String XUNFEI_KEY="YOUR_XUNFEI_APP_ID";
	/**
	 * ============end 开始集成通过声音助理控制各播放器播放====================================
	 */
	
	/**
	 * ============声音助理对应的语音命令==================================================
	 */
	/**播放命令*/
	public static final int VALUE_CMD_OF_PALY=1001;
	/**暂停命令*/
	public static final int VALUE_CMD_OF_PAUSE=1002;
	/**下一首*/
	public static final int VALUE_CMD_OF_NEXT=1003;
	/**上一首*/
	public static final int VALUE_CMD_OF_PREVIOUS=1004;
	/**播放指定名称MUSIC*/
	public static final int VALUE_CMD_OF_PLAY_BY_NAME=1005;
	/**播放指定演唱者音乐*/
	public static final int VALUE_CMD_OF_PLAY_BY_SINGER=1006;
	/**
	 * Combines singer and name, after the codes 1005 and 1006. Codes 1012 and 1013 below are
	 * declared out of numeric order, so the order of declaration is not the order of value.
	 */
	public static final int VALUE_CMD_OF_PLAY_BY_SINGER_AND_NAME=1007;
	/**打开某个APP*/
	public static final int VALUE_CMD_OF_START_APP = 1008;
	/**播放指定电台*/
	public static final int VALUE_CMD_OF_RADIO_PLAY_BY_NAME=1009;
	/**播放指定频道*/
	public static final int VALUE_CMD_OF_RADIO_PLAY_BY_BAND=1010;
	/**蓝牙通话*/
	public static final int VALUE_CMD_OF_BLUETOOTH_CALL=1011;
	/**蓝牙接通电话*/
	public static final int VALUE_CMD_OF_BLUETOOTH_RECEIVE_CALL=1013;
	/**蓝牙未接电话*/
	public static final int VALUE_CMD_OF_BLUETOOTH_MISSED_CALL=1012;
	/**蓝牙拨号界面*/
	public static final int VALUE_CMD_OF_BLUETOOTH_CALL_VIEW=1014;
	
	/**
	 * ===============启动APP全局ID=========================================================
	 */
	/**本地音乐ID号*/
	public static final int VALUE_APP_LOCAL_MUSIC= 2001;
	/**网络音乐ID号*/
	public static final int VALUE_APP_ONLINE_MUSIC = 2002;
	/**bookRead ID号*/
	public static final int VALUE_APP_BOOK = 2003;
	/**NetRadio ID号*/
	public static final int VALUE_APP_NETRADIO = 2004;
	/**视听资讯 ID号*/
	public static final int VALUE_APP_NEWINFO = 2005;
}
