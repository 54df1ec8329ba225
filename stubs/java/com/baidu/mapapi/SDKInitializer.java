// Stand-in for the Baidu map SDK: nothing to set up, as the stand-in has no engine or key.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
