package cn.altarex.igsm.http;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs a request: a local url ("/xxxAct.do?...") in process through LocalActionDispatcher, an
 * http(s) url over HTTP.
 */
public class DataSourceUtil {

	private static final String ENCODE_TYPE = "UTF-8";
	private static final int TIMEOUT = 15000;

	public static String executeRequest(String url) throws Exception {
		if (isLocal(url)) {
			return new LocalActionDispatcher().doPost(url);
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		con.setRequestMethod("GET");
		return read(con);
	}

	public static String executePostRequest(String url, Map<String, Object> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), ENCODE_TYPE)).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), ENCODE_TYPE));
			}
		}
		if (isLocal(url)) {
			String sep = url.indexOf('?') < 0 ? "?" : "&";
			return new LocalActionDispatcher().doPost(body.length() == 0 ? url : url + sep + body);
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODE_TYPE);
		OutputStream os = con.getOutputStream();
		try {
			os.write(body.toString().getBytes(ENCODE_TYPE));
		} finally {
			os.close();
		}
		return read(con);
	}

	private static boolean isLocal(String url) {
		return url.startsWith("/");
	}

	private static String read(HttpURLConnection con) throws IOException {
		try {
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + con.getURL());
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = is.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			is.close();
			return bos.toString(ENCODE_TYPE);
		} finally {
			con.disconnect();
		}
	}
}
