/*
 * Builds a request carrying mobileNO, intention and sn. generUrl joins them onto a fixed address
 * that already ends in a question mark. The reply is parsed into an ObtainMSMCodeResponse that
 * getResBean creates once and reuses.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.ObtainMSMCodeResponse;

public class ObtainMSMCodeReq extends BaseCommReq {

	private String obtainMSMCodeURL = "https://cloud.vendor.example/clud/reg/identify?";
	
	private ObtainMSMCodeResponse obtainMSMCodeResponse;
	
	private String mobileNO;
	private String intention;
	private String sn;
	
	public String getMobileNO() {
		return mobileNO;
	}

	public void setMobileNO(String mobileNO) {
		this.mobileNO = mobileNO;
	}

	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}
	
	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
	
	@Override
	public String generUrl() {
		setTag("ObtainMSMCodeReq");
		// The order is mobileNO, intention, sn, and none of the three values is encoded. A field
		// left unset is written as the text null.
		String baseUrl = obtainMSMCodeURL + "mobileNO="
				+ getMobileNO() + "&intention="
				+ getIntention() + "&sn=" + getSn();
		return baseUrl;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == obtainMSMCodeResponse) {
			obtainMSMCodeResponse = new ObtainMSMCodeResponse();
		}
		return obtainMSMCodeResponse;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return ObtainMSMCodeResponse.class;
	}

}
