/*
 * Constants shared across the media players: broadcast actions, integer message codes, key names,
 * list, source and view codes, and play-loop modes. Codes are unique only within a group.
 * MEDIA_PLAYER_TYPE_, QUERY_MUSIC_ and the play-loop values all reuse 0 to 2, so a number has
 * meaning only next to the field it came from. Fields declared without final are read at runtime
 * rather than inlined, and cannot serve as switch case labels.
 */
package com.torbevan.utilsproject.consts;

public class CommConst {
	/**播放器命令*/
	public static String COMMON_MESSAGE="com.torbevan.playpause";
	/**
	 * 标志广播
	 * 启动位置服务广播
	 */
	public static final String START_LOCATION_SERVICE = "com.torbevan.location.serivce";
	/**通知GPS服务广播*/
	public static final String ACTION_NOTIFY_GPS_SERVICE_BROADCAST = "com.torbevan.notifyserive.gps.broadcast";
	public static String TAG="tag";
	public static final int MEDIA_PLAYER_TYPE_MUSIC=0;
	public static final int MEDIA_PLAYER_TYPE_RADIO=1;
	public static final int MEDIA_PLAYER_TYPE_BOOK=2;

	/**============================音乐播放状态标志============================================*/
	/**查询SD中所有音乐文件*/
	public static final int QUERY_MUSIC_ALL=0;
	/**查询SD中所有专辑*/
	public static final int QUERY_MUSIC_ALBUM=2;
	/**查询SD中所有演唱家*/
	public static final int QUERY_MUSIC_ARTISTS=1;
	/**查询SD 文件夹类型*/
	public static final int QUERY_MUSIC_FILE=3;
	/**显示操作进度状态*/
	public static final int SHOW_DIALOG=1004;
	/**隐藏进度状态*/
	public static final int DISMISS_DIALOG=1005;
	/**改变播放状态*/
	public static final int CHANGE_PLAY_STATE=1006;
	/**改变到播放界面 (mainactivitySwitcher or playbottomlayout)*/
	public static final int CHANGE_TO_PLAY_VIEW=1007;
	/**音乐点击播放后检测网络变化*/
	public static final int NEWWORK_STATE_CHANGE=1008;
	/**
	 * Message codes from CHECK_LOCAL 1000 through CHANGE_PLAY_LIST_PARENT_TYPE 1010 are all
	 * distinct, so they can share one switch.
	 */
	public static final int LOAD_MUSIC_LYRIC=1009;
	/**改变播放列表*/
	public static final int CHANGE_PLAY_LIST_PARENT_TYPE=1010;
	/**切换到Play List View*/
	public static final int CHANGE_TO_PLAY_LIST=4001;
	
	/**
	 * List item codes run from FEATURE_TOPICS 2 and SINGER_LIST 3 up to 7, and the values 2 and 3
	 * are shared with QUERY_MUSIC_ALBUM and QUERY_MUSIC_FILE.
	 */
	public static final int NEW_MUSIC=4;
	public static final int ITEM_MUSIC_TYPE=5;
	public static final int ITEM_HISTORY=6;
	public static final int ITEM_FAVORITY=7;
	public static final int FEATURE_TOPICS=2;
	public static final int SINGER_LIST=3;
	
	/**播放当前所选项*/
	public static final int PLAY_NEXT=1001;
	
	public static final int BUFFER_UPDATE = 1003;
	public static final int PROGRESS_UPDATE = 1002;
	
	/**查询本地文件*/
	public static final int CHECK_LOCAL=1000;
	
	/**检测是否需要更新activity显示*/
	public static final int CHANGE_ACTIVITY_SPACE_TIME=8000;
	/**
	 * 搜索
	 */
	public static final int SEARCH_KEY=3001;
	public static final int SEARCH_LETTER=3002;
	
	/**
	 * 当前播放状态
	 */
	public static final int CURRENT_PLAY_STATE_PAUSE=0;
	public static final int CURRENT_PLAY_STATE_PLAY=1;
	
	/**
	 * 当前选择条目
	 */
	public static String CONTENT_TYPE="contentType";
	public static String CURRENT_VALUE="currentValue";
	public static String SEARCH_VALUE="searchValue";
	
	/**
	 * View codes 5001 to 5004, kept apart from the 6001 range of SOURCE_TYPE_.
	 */
	public static int PLAY_VIEW_LOCAL=5001;
	public static int PLAY_VIEW_ONLINE=5002;
	public static int PLAY_VIEW_HISTORY=5003;
	public static int PLAY_VIEW_FAVORITE=5004;
	/**启动加载页面,页面区分*/
	public static String PLAY_VIEW_TAG="playViewTag";
	
	public static final int NET_TIME_OUT=7001;
	
	/**
	 * Holds only a key name, not a token.
	 */
	public static String ACCESS_TOKEN="accessToken";
	/**
	 * 列表
	 */
	public static int TYPE_LOGIN_INFO=0;
	public static int TYPE_LOCAL_FAVORITE=1;
	public static int TYPE_HISTORY=2;
	/**
	 * Each sub-type code is its parent TYPE_ value times 100 plus an index, so dividing by 100
	 * gives the parent: 203/100 = 2, which is TYPE_HISTORY, and 302/100 = 3, which is
	 * TYPE_PLAY_LAST.
	 */
	public static int SUB_TYPE_LOCAL_HISTORY=201;
	public static int SUB_TYPE_ONLINE_HISTORY=202;
	public static int SUB_TYPE_MMS_HISTORY=203;
	public static int SUB_TYPE_BOOK_HISTORY=204;
	
	public static int TYPE_PLAY_LAST=3;
	public static int SUB_TYPE_ONLINE_PLAY_LAST=301;
	public static int SUB_TYPE_LOCAL_USB_PLAY_LAST=302;
	public static int SUB_TYPE_LOCAL_SD_PLAY_LAST=303;
	
	public static int TYPE_HAD_PLAY=4;
	public static int SUB_TYPE_NEWINFO_HAD_PLAY=401;
	public static int SUB_TYPE_BOOK_HAD_PLAY=402;
	
	/**
	 * 显示内容来源
	 */
	public static int SOURCE_TYPE_LOCAL=6001;
	/**
	 * Music.sourceType starts from SOURCE_TYPE_ONLINE; because this field is not final, each new
	 * Music copies whatever value it holds at construction.
	 */
	public static int SOURCE_TYPE_ONLINE=6002;
	public static int SOURCE_TYPE_MMS=6003;
	
	public static String ICON="icon";
	public static String NAME="name";
	
	/**随即播放*/
	public static final int RANDOM=0;
	/**顺序播放*/
	public static final int TOP=1;
	/**单曲播放*/
	public static final int PLAY_LOOP_SINGLE_LOOP=2;
	/**播放类型保存*/
	public static final String PLAY_LOOP_SAVE_FLAG="playLoop";
	/**列表循环*/
	public static final int PLAY_LOOP_LOOP=RANDOM;
	/**随机播放*/
	public static final int PLAY_LOOP_RANDOM=TOP;
	
	
}
