/*
 * Builds api urls from a system property with a default host, and sends one blocking HTTP request
 * per call. The request is a GET when no body is given, or a POST with the given bytes and content
 * type. The result holds the status code and the whole body as text.
 */
package com.jalrevex.math.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls to the app's api host (the setting jalrevex.api.host, by default http://api.example/).
 */
public final class HttpUtils {

	/** A server's answer. */
	public static class Response {
		public final int status;
		public final String body;

		Response(int status, String body) {
			this.status = status;
			this.body = body;
		}

		public boolean ok() {
			return status == HttpURLConnection.HTTP_OK;
		}
	}

	public static String apiUrl(String path) {
		// The property value is used as is, so it must end with a slash before path is appended.
		return System.getProperty("jalrevex.api.host", "http://api.example/") + path;
	}

	/** GET, or POST when a body is given. */
	public static Response request(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(20000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		int status = conn.getResponseCode();
		// For status 400 and above the error stream is read. That stream may be null, and then the
		// body is empty.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream stream = in) {
				byte[] buf = new byte[8192];
				for (int n; (n = stream.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
			}
		}
		conn.disconnect();
		return new Response(status, bytes.toString(StandardCharsets.UTF_8.name()));
	}
}
