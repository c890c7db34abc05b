/*
 * The handle method logs each call and passes it to the subclass's handleCall, which reads the
 * call through path, query, form or body and replies through answer, answerJson or answerStatus.
 * If handleCall throws before any headers were sent (the response code is still -1), the call gets
 * status 500. The exchange is closed in every case.
 */
package com.ralretia.web.stub;

import com.ralretia.util.pbjson.PB2JSON;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the website's web services that the client calls: the answering side of
 * com.ralretia.util.ApiHelper. A message is answered in the protobuf binary form, or as JSON
 * (through PB2JSON) when the call asks json=1; a failed call is answered by its HTTP status alone.
 */
public abstract class AbstractWebHandler implements HttpHandler {

	private static final Logger log = LoggerFactory.getLogger(AbstractWebHandler.class);

	protected WebStub fStub;

	protected AbstractWebHandler(WebStub stub) {
		fStub = stub;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			log.debug("{} {}", exchange.getRequestMethod(), exchange.getRequestURI());
			handleCall(exchange);
		} catch (Exception e) {
			log.error("call " + exchange.getRequestURI() + " failed", e);
			if (exchange.getResponseCode() == -1)
				answerStatus(exchange, 500);
		} finally {
			exchange.close();
		}
	}

	protected abstract void handleCall(HttpExchange exchange) throws Exception;

	/**
	 * The path below the handler's context, split at '/': "/ranking/established/0/40" gives
	 * {"ranking", "established", "0", "40"}.
	 */
	protected static String[] path(HttpExchange exchange) {
		String p = exchange.getRequestURI().getPath();
		return p.substring(1).split("/");
	}

	protected static Map<String, String> query(HttpExchange exchange) throws IOException {
		return decode(exchange.getRequestURI().getRawQuery());
	}

	/**
	 * The url-encoded form POSTed with the call.
	 */
	protected static Map<String, String> form(HttpExchange exchange) throws IOException {
		return decode(new String(body(exchange), "UTF-8"));
	}

	protected static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> decode(String s) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (s == null || s.length() == 0)
			return values;
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return values;
	}

	protected static void answer(HttpExchange exchange, Message message) throws IOException {
		answer(exchange, "application/x-protobuf", message.toByteArray());
	}

	protected static void answerJson(HttpExchange exchange, Message message) throws IOException {
		StringWriter writer = new StringWriter();
		PB2JSON.protobufToJson(message, writer);
		answer(exchange, "application/json; charset=UTF-8", writer.toString().getBytes("UTF-8"));
	}

	protected static void answer(HttpExchange exchange, String contentType, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, content.length);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}

	protected static void answerStatus(HttpExchange exchange, int status) throws IOException {
		exchange.sendResponseHeaders(status, -1);
	}
}
