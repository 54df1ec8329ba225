/*
 * Builds the password reset request. Callers fill in mobileNO, activeCode, the new password twice
 * and sn, and generUrl turns them into a query string on a fixed address. The reply goes into a
 * ForgetPwdResponse created once by getResBean. Both password fields are sent as given; this class
 * makes no comparison between them.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.ForgetPwdResponse;
import com.torbevan.utilsproject.Utils;

public class ForgetPwdReq extends BaseCommReq {
	
	/**
	 * Ends in a question mark, so generUrl begins the query with mobileNO directly.
	 */
	private String forgetPwdURL = "https://cloud.vendor.example/clud/reg/update?";
	
	private ForgetPwdResponse forgetPwdResponse;
	private String mobileNO;
	private String activeCode;
	private String userPwd;
	private String userConfirmPwd;
	private String sn;

	@Override
	public String generUrl() {
		setTag("ForgetPwdReq");
		// Only the two password values go through Utils.getUtf8UrlEncodeString. mobileNO,
		// activeCode and sn are appended as stored, and a null one is written as the text null.
		return forgetPwdURL + "mobileNO=" + getMobileNO() + "&activeCode="
				+ getActiveCode() + "&userPwd=" + Utils.getUtf8UrlEncodeString(getUserPwd())
				+ "&userConfirmPwd=" + Utils.getUtf8UrlEncodeString(getUserConfirmPwd()) + "&sn="
				+ getSn();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return ForgetPwdResponse.class;
	}
	
	@Override
	public BaseResponse getResBean() {
		if (null == forgetPwdResponse) {
			forgetPwdResponse = new ForgetPwdResponse();
		}
		return forgetPwdResponse;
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

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

}
