/*
 * Generic record with an id, name, count, remark and two free-form data strings.
 */
package com.torbevan.utilsproject.beans;

public class OtherInfo {
	
	public String id;
	public String name;
	public int number;
	public String remark;
	public String data1;
	public String data2;
}
