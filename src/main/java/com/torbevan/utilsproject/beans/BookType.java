/*
 * Data holder for a book category, linked to its parent through parentId.
 */
package com.torbevan.utilsproject.beans;

public class BookType {
	
	public String id;
	public String typeName;
	
	/**类型图标ID*/
	public String icon_id="";
	
	/**父类型ID*/
	public String parentId;
}
