/*
 * Data holder for one news entry: id, name, description, link and picture.
 */
package com.torbevan.utilsproject.beans;

public class NewsItem {

	public String id;
	public String name;
	public String describe;
	public String url;
	/**news图片资源，网络或本地路径*/
	public String pic;
}
