/*
 * Fetches a URL with a plain GET and returns the body as text, and forwards the network check to
 * NetworkUtils.
 */
package com.brinotia.baby.utils;

import android.content.Context;

import com.brinotia.baby.data.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 工具
 */
public class HttpUtils {

	/**
	 * GET 请求，返回内容（UTF-8）；非200时抛出IOException
	 */
	public static String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts of 5 s to connect and 10 s per read surface as an IOException.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			// Any code but 200, including other 2xx codes such as 204, throws with the code and
			// the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded with the charset named by Config.DATA_CODE.
			return new String(out.toByteArray(), Config.DATA_CODE);
		} finally {
			// Runs on success and on every exception, so the connection is released either way.
			conn.disconnect();
		}
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isNetworkConnected(context);
	}
}
