// Stand-in for the Baidu map SDK: an image for the map, a drawable resource or a bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

	private final int resId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	Drawable drawable(Context context) {
		return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : context.getDrawable(resId);
	}
}
