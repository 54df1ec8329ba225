/*
 * Receives the outcome of a Volley request: either its error or the parsed base response.
 */
package com.torbevan.carphone.ICallBack;

import com.android.volley.VolleyError;
import com.torbevan.carphone.net.BaseResponse;

public interface NetCallBack
{
	public void onNetErrorResponse(VolleyError error);

	public void onNetResponse(BaseResponse result);
}
