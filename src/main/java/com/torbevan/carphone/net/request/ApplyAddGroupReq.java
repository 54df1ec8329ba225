/*
 * Declares a BaseCommReq subclass whose generUrl, getResClass and getResBean each return null, so
 * it carries no address, response type or response bean.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;

public class ApplyAddGroupReq extends BaseCommReq {

	@Override
	public String generUrl() {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return null;
	}

	@Override
	public BaseResponse getResBean() {
		return null;
	}

}
