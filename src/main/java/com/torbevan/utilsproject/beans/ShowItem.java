/*
 * Data holder for one displayed item with id, name, icon, type and a check flag.
 */
package com.torbevan.utilsproject.beans;

public class ShowItem {
	
	public String id;
	public String name;
	/**show info */
	public String icon="";
	
	public int type;
	
	/**是否根据此项类型筛选*/
	public boolean check;
}
