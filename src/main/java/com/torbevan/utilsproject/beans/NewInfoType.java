/*
 * Public fields give one category's id, name, path and parent id.
 */
package com.torbevan.utilsproject.beans;

/**
 * 视听资讯类型
 *
 */
public class NewInfoType {
	
	public String id;
	public String name;
	public String path;
	public String parentId;
}
