package com.ralretia.util;

import com.ralretia.util.pbjson.PB2JSON;
import com.ralretia.util.pbjson.PBJSONException;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls to the web services, each answering one protobuf message.
 * <ul>
 * <li>The url may hold String.format markers, filled with the extra arguments.</li>
 * <li>A message sent is POSTed in the protobuf binary form (application/x-protobuf); a form is
 * POSTed url-encoded in UTF-8.</li>
 * <li>The answer is read as JSON (through PB2JSON) when its Content-Type says json, as used by
 * the account service called with json=1; otherwise as the protobuf binary form. The registry
 * resolves extensions in both cases.</li>
 * <li>An HTTP status other than 2xx throws an IOException.</li>
 * </ul>
 */
public class ApiHelper {

	private static final Logger log = LoggerFactory.getLogger(ApiHelper.class);

	private static final int TIMEOUT = 30 * 1000;

	protected ApiHelper() {
	}

	/**
	 * GETs the url filled with args.
	 */
	public static <T extends Message> T sendRequest(String url, T defaultInstance, ExtensionRegistry registry, Object... args) throws IOException, PBJSONException {
		HttpURLConnection c = open(format(url, args));
		c.setRequestMethod("GET");
		return readAnswer(c, defaultInstance, registry);
	}

	/**
	 * POSTs the message to the url filled with args.
	 */
	public static <T extends Message> T postRequest(String url, Message body, T defaultInstance, ExtensionRegistry registry, Object... args) throws IOException, PBJSONException {
		HttpURLConnection c = open(format(url, args));
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-protobuf");
		OutputStream out = c.getOutputStream();
		try {
			body.writeTo(out);
		} finally {
			out.close();
		}
		return readAnswer(c, defaultInstance, registry);
	}

	/**
	 * POSTs the form (names and values url-encoded) to the url.
	 */
	public static <T extends Message> T postRequest(String url, T defaultInstance, ExtensionRegistry registry, Map<String, String> form) throws IOException, PBJSONException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = open(url);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		try {
			out.write(sb.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return readAnswer(c, defaultInstance, registry);
	}

	private static String format(String url, Object... args) {
		return (args != null && args.length > 0) ? String.format(url, args) : url;
	}

	private static HttpURLConnection open(String url) throws IOException {
		log.debug("calling {}", url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		c.setRequestProperty("Accept", "application/x-protobuf, application/json");
		return c;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Message> T readAnswer(HttpURLConnection c, T defaultInstance, ExtensionRegistry registry) throws IOException, PBJSONException {
		try {
			int code = c.getResponseCode();
			if (code / 100 != 2)
				throw new IOException("HTTP " + code + " from " + c.getURL());
			String type = c.getContentType();
			InputStream in = c.getInputStream();
			try {
				Message.Builder builder = defaultInstance.newBuilderForType();
				if (type != null && type.toLowerCase().contains("json")) {
					PB2JSON.merge(new InputStreamReader(in, "UTF-8"), registry, builder);
				}
				else {
					builder.mergeFrom(in, registry != null ? registry : ExtensionRegistry.getEmptyRegistry());
				}
				return (T) builder.build();
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}
}
