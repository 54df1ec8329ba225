/*
 * Constants for the news feature. Most repeat BookConst value for value, including COMMON_MESSAGE,
 * TAG, the ITEM_ prefixes and ITEM_TYPE_ codes, SAVE_INFO, SHARE_KEY_COUNT, PLAY_INDEX and
 * PAGE_SIZE, so changing one class alone splits keys that now match.
 */
package com.torbevan.utilsproject.consts;

public class NewsConst {
	/**通用播放器命令*/
	public static String COMMON_MESSAGE="com.torbevan.playpause";
	
	public static final String FLAG_CATAGORY_ID="categoryId";
	
	public static String TAG = "tag";

	/**
	 * Key name paired with the three PARENT_VALUE_ strings below; main and classify match the text
	 * of BookConst's LAST_PARENT_VALUE_ fields.
	 */
	public static String PARENT_ACTIVITY="parentActivity";
	public static String PARENT_VALUE_CLASSIFY="classify";
	public static String PARENT_VALUE_MAIN="main";
	public static String PARENT_VALUE_LIST="list";
	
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
	public static String LAST_PLAY_CATEGORY_ID="lastPlayCategory";
	public static String LAST_PLAY_CATEGORY_NAME="lastPlayCategoryName";
	/**播放位置*/
	public static String PLAY_INDEX="playIndex";
	
	/**
	 * Eight per page, as in BookConst.
	 */
	public static final int PAGE_SIZE = 8;
		
}
