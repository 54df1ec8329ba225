/*
 * One shared Gson turns JSON text into the requested BaseResponse subclass, and Gson's parse
 * errors become BizException, so callers catch a single checked type.
 */
package com.torbevan.carphone.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 
 * @Description:用Gson把响应json解析成BaseResponse子类
 */
public class HttpJsonAdapter {

	private static HttpJsonAdapter instance;

	private Gson gson = new Gson();

	public static synchronized HttpJsonAdapter getInstance() {
		if (instance == null) {
			instance = new HttpJsonAdapter();
		}
		return instance;
	}

	public <T extends BaseResponse> T get(String json, Class<T> cls) throws BizException {
		try {
			// JSON keys map to field names, and absent keys leave fields at their Java defaults,
			// such as false or 0.
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new BizException(e);
		}
	}
}
