/*
 * Empty serializable base type for the parsed responses that requests hand to NetCallBack.
 */
package com.torbevan.carphone.net;

import java.io.Serializable;

/**
 * 
 * @Description:BaseResponse 基类
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public BaseResponse() {
	}
}
