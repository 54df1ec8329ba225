/*
 * Builds the request that changes a user's nickname. Callers set mobileNO, nickName and token, and
 * generUrl appends them in that order to a fixed address. The reply is parsed into a
 * ModifyNicknameResponse that getResBean creates on first use and returns again later.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.ModifyNicknameResponse;

public class ModifyNicknameReq extends BaseCommReq {

	private String url = "https://cloud.vendor.example/clud/reg/newName";

	private ModifyNicknameResponse modifyNicknameResponse;

	private String mobileNO;
	private String nickName;
	private String token;
	@Override
	public String generUrl() {
		setTag("ModifyNicknameReq");
		// All three values go in without encoding, and an unset one is written as the text null.
		String fixedUrl = url + "?mobileNO=" + getMobileNO() + "&nickName="
				+ getNickName() + "&token=" + getToken();
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return ModifyNicknameResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == modifyNicknameResponse) {
			modifyNicknameResponse = new ModifyNicknameResponse();
		}
		return modifyNicknameResponse;
	}

	public String getMobileNO() {
		return mobileNO;
	}

	public void setMobileNO(String mobileNO) {
		this.mobileNO = mobileNO;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
