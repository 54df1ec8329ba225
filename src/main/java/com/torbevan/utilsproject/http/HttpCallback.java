/*
 * Callback contract for a request: start, finish, a failure with an int code, or success with the
 * response text.
 */
package com.torbevan.utilsproject.http;

/**
 * Http请求回调
 */
public interface HttpCallback {
	public void onStart();

	public void onFinish();

	public void onFail(int code);

	public void onSuccess(String result);
}
