/*
 * Mutable data holder for one book entry; parentBook links an entry to its parent, and score and
 * popNum both default to -1.
 */
package com.torbevan.utilsproject.beans;

public class Book {
	
	public String id;
	public String mediaName;
	public String remark;
	public String mediaTypeName;
	public String singer;
	public String describe;
	public String url;
	public String parentId;
	/**书的图片icon*/
	public String pic=null;
	/**是否为父类,-1:不是父类书类,其他为其本身有子集*/
	public int popNum=-1;
	public int score=-1;
	/**书本的更新日期*/
	public String pubTime;
	/**appStore id*/
	public String appStoreId;
	/**父书*/
	public Book parentBook;
	
}
