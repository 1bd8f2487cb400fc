/*
 * Parses urlencoded queries or POST bodies into ordered field maps, a repeated key keeping its
 * last value, and writes each reply with its Content-Type and status, then closes the response
 * stream.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user and update servers' HTTP side: reads a query or an urlencoded form body, writes a reply.
 */
final class HttpForms {

	private HttpForms() {
	}

	/** The fields of "a=1&b=2" (URL-decoded as UTF-8); null or "" gives none. */
	static Map<String, String> parse(String text) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return fields;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	/** The form fields of a POST body. */
	static Map<String, String> body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			bos.write(b, 0, n);
		}
		return parse(bos.toString(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	static void json(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void html(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
