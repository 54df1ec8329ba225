/*
 * Builds the account registration URL from the mobile number, activation code, nickname and both
 * password entries, and pairs it with RegisterResponse. generUrl also marks the request as POST,
 * and it reads every field through its getter when called. The fields must therefore be filled in
 * before generUrl. getResBean keeps a single lazily made response.
 */
package com.torbevan.carphone.net.request;

import com.android.volley.Request;
import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.RegisterResponse;
import com.torbevan.utilsproject.Utils;

/**
 * Registers a new user account.
 */
public class RegisterReq extends BaseCommReq {
	/**
	 * This base already ends in a question mark, so generUrl adds the first parameter without one.
	 */
	private String registerURL = "https://server.example/clud/reg/submit?";
	private String mobileNO;          
	private String activeCode;
	/**
	 * The empty default means an unset nickname is sent as nickName= with no value, instead of the
	 * text null that the other unset fields produce.
	 */
	private String nickName="";
	private String userPwd;
	private String userConfirmPwd;
	private RegisterResponse registerResponse;
	@Override
	public String generUrl() {
		setTag("RegisterReq");
		// Unlike the group requests, this one also sets request type POST before building the URL.
		setRequestType(Request.Method.POST);
		StringBuffer buffer=new StringBuffer(registerURL);
		// Only the two password values pass through Utils.getUtf8UrlEncodeString. The mobile
		// number, activation code and nickname are appended exactly as stored.
		buffer.append("mobileNO=").append(getMobileNO())
		.append("&activeCode=").append(getActiveCode())
		.append("&nickName=").append(getNickName())
		.append("&userPwd=").append(Utils.getUtf8UrlEncodeString(getUserPwd()))
		.append("&userConfirmPwd=").append(Utils.getUtf8UrlEncodeString(getUserConfirmPwd()));
		return buffer.toString();
	}

	@Override
	public Class getResClass() {
		return RegisterResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		// The response is created on the first call, and later calls return that same object.
		if (registerResponse==null) {
			registerResponse = new RegisterResponse();
		}
		return registerResponse;
	}

	public String getMobileNO() {
		return mobileNO;
	}

	public void setMobileNO(String mobileNO) {
		this.mobileNO = mobileNO;
	}

	public String getActiveCode() {
		return activeCode;
	}

	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserConfirmPwd() {
		return userConfirmPwd;
	}

	public void setUserConfirmPwd(String userConfirmPwd) {
		this.userConfirmPwd = userConfirmPwd;
	}


}
