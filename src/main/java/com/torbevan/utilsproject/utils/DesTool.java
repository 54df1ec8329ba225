/*
 * Encrypts UTF-8 text with DES into uppercase hex and back. Both directions build a fresh Cipher
 * through cipher, which rereads the key resource on every call, and swallow every exception,
 * returning null.
 */
package com.torbevan.utilsproject.utils;

import android.content.Context;

import com.torbevan.utilsproject.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密，密钥在res/raw/deskey，密文为十六进制字符串
 */
public class DesTool {

	/** 失败时返回null */
	public static String DESEncrypt(String text, Context context) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, context).doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// Two uppercase hex digits per byte, so 8 cipher bytes become a 16-character
				// string.
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** 失败时返回null */
	public static String DESDecrypt(String hex, Context context) {
		try {
			// An odd-length string drops its last digit, and a non-hex pair makes parseInt throw,
			// so the method returns null.
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, context).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, Context context) throws Exception {
		InputStream in = context.getResources().openRawResource(R.raw.deskey);
		ByteArrayOutputStream key = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			key.write(b);
		}
		in.close();
		Cipher cipher = Cipher.getInstance("DES");
		// DESKeySpec reads the first 8 key bytes and throws if the resource holds fewer.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.toByteArray())));
		return cipher;
	}
}
