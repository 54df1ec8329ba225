/*
 * Two static cache levels that share one key: a memory map of SoftReferences, and PNG files in
 * cacheDir named by the key, such as encrypt(url). Lookups and stores are separate calls, and a
 * disk hit is not copied into memory, so the caller must do that. setCacheDir must run before any
 * disk call.
 */
package com.torbevan.utilsproject.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片的内存缓存和硬盘缓存
 */
public class AsyncImage {

	private static final String TAG = "AsyncImage";

	public static Bitmap defaultBitmap;

	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure, so a key can
	 * still be present while get returns null.
	 */
	private static final Map<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private static String cacheDir;

	public interface ImageCallback {
		public void onSuccess(Bitmap bitmap);

		public void onFail();
	}

	public static void setCacheDir(String dir) {
		new File(dir).mkdirs();
		cacheDir = dir;
	}

	/** 清空内存缓存 */
	public static void clearCache() {
		memoryCache.clear();
	}

	/** url的MD5，用作缓存文件名 */
	public static String encrypt(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				// Each byte becomes two lowercase hex digits, negative bytes included: byte -1
				// gives "ff", so the name is always 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Bitmap getBitmapFromMemory(String key) {
		SoftReference<Bitmap> ref = memoryCache.get(key);
		return ref == null ? null : ref.get();
	}

	public static Bitmap getBitmapFromDisk(String key) {
		// Without setCacheDir, disk reads return null and disk writes do nothing.
		if (cacheDir == null) {
			return null;
		}
		File file = new File(cacheDir, key);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void cacheToMemory(String key, Bitmap bitmap) {
		if (bitmap != null) {
			memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	public static void cacheToDisk(String key, Bitmap bitmap) {
		if (cacheDir == null || bitmap == null) {
			return;
		}
		try {
			try (FileOutputStream out = new FileOutputStream(new File(cacheDir, key))) {
				// PNG ignores the quality value of 100, and a failed write is only logged.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (IOException e) {
			Log.e(TAG, "cache to disk failed", e);
		}
	}
}
