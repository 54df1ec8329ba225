/*
 * Keeps the logged-in user's session values in static fields shared across the process. The
 * dialogs read accessToken from here when they build server requests.
 */
package com.torbevan.carphone.bean;

public class LoginBean {
	
	public static int userId = 0;
	
	public static int userStatus = 0;
	//用户昵称
	public static String nickName = null;
	
	public static String terminalSN;
	
	public static String terminalName;
	
	public static String loginUserName;

	public static String accessToken;
	public static boolean isRememberPwd = false;
	public static String rememberPwd;
	
	//CarNO
	public static String carNO = null;
}
