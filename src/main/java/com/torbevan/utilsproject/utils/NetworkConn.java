/*
 * Fetches a URL with a blocking GET and returns its body as UTF-8 text, or null on any I/O
 * failure.
 */
package com.torbevan.utilsproject.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步GET请求
 */
public class NetworkConn {

	/** 返回url的内容，失败时返回null */
	public static String connect(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Either timeout raises an IOException, so a silent server yields null instead of
			// blocking indefinitely.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets '\n' back and the result always
				// ends with one.
				sb.append(line).append('\n');
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}
}
