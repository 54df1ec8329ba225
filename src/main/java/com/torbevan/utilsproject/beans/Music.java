package com.torbevan.utilsproject.beans;

import com.torbevan.utilsproject.consts.CommConst;

/**
 * Defaults give an online entry with placeholder name, artist and size; path stays null and number
 * counts from 0.
 */
public class Music {
	
	/**music file id*/
	public String id;
	public String fileName="未知文件名";
	public String musicName;
	public String artistId;
	/**singer or artist*/
	public String singer="未知艺术家";
	/**music file size*/
	public String size="未知";
	/**file playing time*/
	public String duration;
	/**music file path*/
	public String path=null;
	/**music file type*/
	public String type;
	public String albumId;
	public String album;
	/**the place of local file*/
	public String area;
	public String remark;
	public String pic;
	public String lrcUrl;
	/**
	 * icon_id is an int here, unlike the String icon_id in BookType.
	 */
	public int icon_id;
	/**source of the file (local, online, mms)*/
	public int sourceType=CommConst.SOURCE_TYPE_ONLINE;
	/**play number*/
	public int number=0;
	/**is hot*/
	public boolean hot=false;
	/**is recommend*/
	public boolean recommend=false;
	public String appStoreId;

}
