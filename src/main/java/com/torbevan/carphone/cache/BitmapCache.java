/*
 * Volley's ImageLoader calls getBitmap before it fetches a URL and passes each loaded picture to
 * putBitmap; both calls go to one LruCache keyed by URL.
 */
package com.torbevan.carphone.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache of the member pictures that Volley's ImageLoader fetches, up to 8 MB.
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// sizeOf counts bytes, so the limit is 8,388,608 bytes: a 100x100 ARGB_8888 picture
			// takes 400 x 100 = 40,000 bytes, and about 209 of them fit before the least recently
			// used are evicted.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
