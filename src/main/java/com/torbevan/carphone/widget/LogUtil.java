/*
 * Wraps Android logging behind static switches, so all debug or error output can be turned off by
 * changing one flag; the tagless debug uses a fixed tag.
 */
package com.torbevan.carphone.widget;

import android.util.Log;

public class LogUtil
{
	private static final String TAG = "wwcarphone";
	private static boolean isPrintDebug = true;
	private static boolean isPrintErr = true;

	public static void debug(String tag, String log)
	{
		if (isPrintDebug)
			Log.d(tag, log);
	}

	public static void debug(String log)
	{
		if (isPrintDebug)
			Log.d(TAG, log);
	}

	public void err(String tag, String log)
	{
		if (isPrintErr)
			Log.e(tag, log);
	}
}
