package com.torbevan.utilsproject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;

/**
 * Static helpers for a click throttle, URL encoding and a network check; lastClickTime is shared
 * by every caller.
 */
public class Utils {

	private static long lastClickTime;

	/** 距上次有效点击不足500毫秒 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Rejected clicks do not move the mark: calls at 0, 300 and 600 ms return false, true and
		// false.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** UTF-8 URL编码，失败时返回null */
	public static String getUtf8UrlEncodeString(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			// Any failure, a null string included, returns null instead of throwing.
			return null;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
