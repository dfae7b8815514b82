/*
 * Runs blocking HTTP requests over HttpURLConnection: a GET, a urlencoded form POST and a
 * multipart POST with files. Each public method returns the response body decoded as UTF-8. On any
 * exception it returns a short class name instead of throwing, so callers must tell the two apart
 * by the string itself. Every request opens its own connection with the same timeouts and
 * disconnects once the body is read.
 */
package com.zenmelia.lezi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP 请求：返回响应内容，出错时返回异常的类名（由 BaseAsyncTask 转成提示）
 */
public class HttpUtil {

	/**
	 * Used for both connecting and reading, in milliseconds, so either phase can wait up to 15
	 * seconds.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Returns false when the connectivity service is unavailable or no network is active.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String httpGet(String url) {
		try {
			return read(open(url, "GET"));
		} catch (Exception e) {
			return errorName(e);
		}
	}

	/**
	 * Posts the fields as an urlencoded form.
	 */
	public static String httpPost(String url, HashMap<String, String> data) {
		try {
			StringBuilder form = new StringBuilder();
			// Keys and values are encoded as UTF-8 and joined with '&' in HashMap order: {"q": "a
			// b"} becomes q=a+b, and a null value sends q=.
			for (Map.Entry<String, String> entry : data.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url, "POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			return read(conn);
		} catch (Exception e) {
			return errorName(e);
		}
	}

	/**
	 * Posts the fields and the files named in pathMap (field name to local path) as multipart.
	 */
	public static String postFile(String url, HashMap<String, String> data,
			HashMap<String, String> pathMap) {
		// Each request gets a fresh random boundary, which is unlikely to occur inside the field
		// values or file bytes.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = open(url, "POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = conn.getOutputStream()) {
				for (Map.Entry<String, String> entry : data.entrySet()) {
					// Field values are written as UTF-8 with no escaping.
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
				}
				for (Map.Entry<String, String> entry : pathMap.entrySet()) {
					File file = new File(entry.getValue());
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					try (InputStream in = new FileInputStream(file)) {
						copy(in, out);
					}
					write(out, "\r\n");
				}
				// The closing boundary ends in "--", which marks the last part.
				write(out, "--" + boundary + "--\r\n");
			}
			return read(conn);
		} catch (Exception e) {
			return errorName(e);
		}
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput("POST".equals(method));
		return conn;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// For an HTTP error status getInputStream throws, so the caller gets "IOException" instead
		// of the error body; disconnect runs either way.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The names BaseAsyncTask.parseJson turns into messages; every other I/O failure counts as
	 * IOException.
	 */
	private static String errorName(Exception e) {
		e.printStackTrace();
		// For example, a SocketTimeoutException becomes "IOException", while a
		// NullPointerException, such as one from a null data map, keeps its own name.
		if (e instanceof IOException && !(e instanceof UnsupportedEncodingException)) {
			return "IOException";
		}
		return e.getClass().getSimpleName();
	}
}
