/*
 * Holds a name with a count that starts at one.
 */
package com.torbevan.utilsproject.beans;

public class AreaObj {
	
	public String name;
	/**对应关系数*/
	public int number=1;
}
