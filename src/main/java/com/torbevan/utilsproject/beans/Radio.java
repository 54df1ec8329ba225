/*
 * Data holder for one radio channel; play count starts at zero, and the hot and recommend flags
 * start false.
 */
package com.torbevan.utilsproject.beans;

public class Radio {
	
	public String id;
	public String url;
	/**picture*/
	public String pic;
	public String area;
	public String type;
	public int number=0;
	public boolean hot=false;
	public boolean recommend=false;
}
