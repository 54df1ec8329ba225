/*
 * Base for every server request: a subclass supplies the URL and the response class, while the
 * caller sets the callback and optionally the method, tag and POST parameters. addRequest turns
 * these into a Volley JsonObjectRequest and queues it on the application's shared RequestQueue.
 * Volley's listeners route to handleOnRequest, which parses the JSON through HttpJsonAdapter into
 * the subclass's response type, and to handleErrorResponse; both hand their result to the
 * NetCallBack. All setters must run before addRequest, because the request is built from the
 * fields at that moment.
 */
package com.torbevan.carphone.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.NetCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCommReq {

	public static final int Request_Method_BYTE = 787;

	/** 请求类型 */
	private int requestType = Request.Method.GET;

	private String baseUrl;
	/** post参数 */
	private Map<String, String> postParams = new HashMap<String, String>();

	/**
	 * 5000 ms timeout with one retry; the backoff multiplier of 1 adds the current timeout on
	 * retry, so the second try waits 10000 ms.
	 */
	private RetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);

	/**
	 * With no callback set, responses are not parsed and errors are only printed.
	 */
	private NetCallBack netCallback = null;

	private String tag;

	private RequestQueue requestQueue;

	private JsonObjectRequest request;

	/**
	 * Application context, used only for toasts, so a request never keeps an Activity alive.
	 */
	private Context context = CarPhoneApplication.getInstance()
			.getApplicationContext();

	/*****************************************************************
	 * 构造函数
	 */
	public BaseCommReq() {

		requestQueue = CarPhoneApplication.getInstance().getRequestQueue();
	}

	public abstract String generUrl();

	public abstract BaseResponse getResBean();

	public abstract Class<BaseResponse> getResClass();



	/*****************************************************************
	 * 设置其他的TAG 可以在需要的地方请求Cancle
	 *****************************************************************/
	public void setTag(String tag) {
		this.tag = tag;
	}

	/*****************************************************************
	 * 设置请求类型
	 ****************************************************************/
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	/*****************************************************************
	 * 设置post请求参数
	 ****************************************************************/
	public void setPostParam(Map<String, String> params) {
		// Replaces the whole map rather than merging; addRequest reads it to build the POST body
		// and to log.
		postParams = params;
	}

	public void setNetCallback(NetCallBack netCallback) {
		this.netCallback = netCallback;
	}

	private void produceRequst() {
		// 获得urlString
		baseUrl = generUrl();
		// 构造json
		if (TextUtils.isEmpty(baseUrl)) {
			Toast.makeText(context, "请求链接为空！", Toast.LENGTH_LONG).show();
		} else {
			// GET and any unlisted method build the same body-less GET request; POST sends
			// postParams as a JSON object body.
			switch (requestType) {
			case Request.Method.GET:
				request = new JsonObjectRequest(Request.Method.GET, baseUrl,
						(JSONObject) null, new com.android.volley.Response.Listener<JSONObject>() {

							public void onResponse(JSONObject obj) {
								handleOnRequest(obj);
							}
						},
						new com.android.volley.Response.ErrorListener() {

							public void onErrorResponse(VolleyError error) {
								handleErrorResponse(error);
							}
						});
				break;

			case Request.Method.POST:
				request = new JsonObjectRequest(Request.Method.POST, baseUrl,
						new JSONObject(postParams),
						new com.android.volley.Response.Listener<JSONObject>() {

							public void onResponse(JSONObject obj) {
								handleOnRequest(obj);
							}
						},
						new com.android.volley.Response.ErrorListener() {

							public void onErrorResponse(VolleyError error) {
								handleErrorResponse(error);
							}
						});
				break;
			case Request_Method_BYTE:
				break;
			default:
				request = new JsonObjectRequest(Request.Method.GET, baseUrl,
						(JSONObject) null, new com.android.volley.Response.Listener<JSONObject>() {

							public void onResponse(JSONObject obj) {
								handleOnRequest(obj);
							}
						},
						new com.android.volley.Response.ErrorListener() {

							public void onErrorResponse(VolleyError error) {
								handleErrorResponse(error);
							}
						});
				break;
			}

			// 设置tag
			request.setTag(tag);
			// 设置请求超时时间
			request.setRetryPolicy(retryPolicy);
		}
	}

	/**
	 * 将请求添加到请求队列
	 */
	public void addRequest() {
		// The request is rebuilt on every call, so calling addRequest again queues a new request
		// with the current settings.
		produceRequst();

		Log.d("" + tag, "wcarphone BaseCommReq addRequest  url=" + baseUrl);
		if (!postParams.isEmpty()) {
			Log.d("" + tag, "wcarphone BaseCommReq addRequest  postParams="
					+ postParams.toString());
		}
		requestQueue.add(request);
	}

	/**
	 * 接收请求结果并解析
	 **/
	private void handleOnRequest(JSONObject obj) {
		System.out.println("wcarphone onResponse----------:" + obj);
		if (netCallback != null) {
			try {
				getResBean();
				// A parse failure raises BizException, which reaches the callback as a VolleyError
				// wrapping it, together with a toast.
				BaseResponse baseRes = HttpJsonAdapter
						.getInstance().get(obj.toString(), getResClass());
				netCallback.onNetResponse(baseRes);
			} catch (BizException e) {
				e.printStackTrace();
				netCallback.onNetErrorResponse(new VolleyError(e));
				Toast.makeText(context, "数据处理异常,请重试!", Toast.LENGTH_LONG).show();
			}

		}
	}

	/***********************************************************
	 * 访问错误
	 **********************************************************/
	private void handleErrorResponse(VolleyError error) {
		System.out.println("wcarphone onErrorResponse----------:"
				+ error.toString());
		if (netCallback != null) {
			netCallback.onNetErrorResponse(error);
		}
	}
}
