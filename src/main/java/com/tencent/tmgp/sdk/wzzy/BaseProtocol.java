/*
 * Builds a URL-encoded form from name and value pairs, POSTs it and returns the reply body as
 * UTF-8 text. addNameValuePair must be called for each field before pack. The form is only ever
 * appended to, so a second pack resends every earlier field too.
 */
package com.tencent.tmgp.sdk.wzzy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BaseProtocol {

	private final StringBuilder form = new StringBuilder();

	public void addNameValuePair(String name, String value) {
		// The '&' goes only between pairs: a=1 then b=2 gives a=1&b=2.
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(name, StandardCharsets.UTF_8))
				.append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	public String pack(String url) throws IOException {
		String server = System.getProperty("game.server");
		if (server != null) {
			url = server + new URL(url).getFile();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
