/*
 * Constant keys and codes for the book player: broadcast action strings, string key names,
 * item-type codes, last-play keys and a page size of eight. Many values match NewsConst and
 * CommConst exactly, such as COMMON_MESSAGE, TAG, the ITEM_ prefixes and the ITEM_TYPE_ codes, so
 * code reading either class gets the same key.
 */
package com.torbevan.utilsproject.consts;

public class BookConst {
	/**通用播放器命令*/
	public static String COMMON_MESSAGE="com.torbevan.playpause";


	public static String TAG = "tag";
	
	/**
	 * 资源类型
	 **/
	public static final int VALUE_CONTENT_TYPE_COMM = 0;
	/**
	 * Two content-type codes, 0 and 1; FLAG_CONTENT_TYPE carries the same text as
	 * CommConst.CONTENT_TYPE.
	 */
	public static final int VALUE_CONTENT_TYPE_FAVORITE = 1;
	public static String FLAG_CONTENT_TYPE = "contentType";
	
	/**==========================================管理model实用标志=================================================*/
	/**
	 * 
	 * 标志资源路径值标志
	 */
	public static String ITEM_NAME = "item_name_";
	
	public static String ITEM_ID = "item_id_";
	public static String ITEM_TYPE = "item_type_";
	
	public static String FLAG_RES_URL="src_url";
	public static String FLAG_SELECT_NAME="select_name";

	/**
	 * Item-type codes 0 to 3, identical to the ITEM_TYPE_ values in NewsConst.
	 */
	public static final int ITEM_TYPE_TOP = 0;
	public static final int ITEM_TYPE_PARENT_TYPE = 1;
	public static final int ITEM_TYPE_SUB_TYPE = 2;
	public static final int ITEM_TYPE_CUSTOM = 3;
	/**==========================================end 管理model实用标志=============================================*/
	
	public static final String SAVE_INFO="save_info";
	public static final String SHARE_KEY_COUNT="itemCount";

	/**
	 * 上次播放信息
	 */
	public static String LAST_PLAY_BOOKTYPE="lastPlayBookType";
	public static String LAST_PLAY_SECTION_ID="lastPlaySectionId";
	public static String LAST_PLAY_TIME="lastPlayTime";
	public static String LAST_PLAY_DESCRIBE="lastPlayDescribe";
	/**播放位置*/
	public static String PLAY_INDEX="playIndex";
	
	/**
	 * 播放状态变化广播
	 */
	public static final String PLAY_STATE_CHANGED = "com.torbevan.books.PLAY_STATE_CHANGED";
	
	public static final int PAGE_SIZE = 8;
	
	
	/**书本列表播放,播放状态数据修改*/
	public static String LAST_PARENT_FLAG="lastParent";
	/**
	 * The main and classify values share their text with NewsConst.PARENT_VALUE_MAIN and
	 * PARENT_VALUE_CLASSIFY.
	 */
	public static String LAST_PARENT_VALUE_COMM_BOOK="commBook";
	public static String LAST_PARENT_VALUE_SEARCH_BOOK="searchBook";
	public static String LAST_PARENT_VALUE_MAIN="main";
	public static String LAST_PARENT_VALUE_CLASSIFY="classify";
}
