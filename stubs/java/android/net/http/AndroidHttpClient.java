// Stand-in for android.net.http.AndroidHttpClient (removed from the platform): runs a request over
// HttpURLConnection and returns an httpcore BasicHttpResponse whose entity streams the body and
// reports the real Content-Length.
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class AndroidHttpClient {
	private static final int TIMEOUT_MS = 60000;

	private final String mUserAgent;
	private volatile boolean mClosed;

	private AndroidHttpClient(String userAgent) {
		mUserAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/**
	 * Sends the request and returns the response once its headers have arrived. The body is read
	 * from the entity's stream; closing that stream ends the connection.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		if (mClosed) {
			throw new IllegalStateException("client is closed");
		}
		URLConnection urlConnection = request.getURI().toURL().openConnection();
		if (!(urlConnection instanceof HttpURLConnection)) {
			throw new IOException("not an HTTP URL: " + request.getURI());
		}
		HttpURLConnection conn = (HttpURLConnection) urlConnection;
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		// Redirects are followed here, whereas the platform's AndroidHttpClient turns redirect
		// handling off and hands the 3xx response back to the caller.
		conn.setInstanceFollowRedirects(true);
		conn.setRequestMethod(request.getMethod());
		if (mUserAgent != null) {
			conn.setRequestProperty("User-Agent", mUserAgent);
		}
		// Only headers are copied: an entity the request carries, such as a POST body, is never
		// written to the connection, whereas the platform client sends it.
		for (Header h : request.getAllHeaders()) {
			conn.addRequestProperty(h.getName(), h.getValue());
		}
		int code = conn.getResponseCode();
		String reason = conn.getResponseMessage();
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code, reason == null ? "" : reason));
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if (e.getKey() == null) {
				continue;
			}
			for (String v : e.getValue()) {
				response.addHeader(e.getKey(), v);
			}
		}
		InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(body == null ? new ByteArrayInputStream(new byte[0]) : body);
		entity.setContentLength(conn.getContentLengthLong());
		if (conn.getContentType() != null) {
			entity.setContentType(conn.getContentType());
		}
		if (conn.getContentEncoding() != null) {
			entity.setContentEncoding(conn.getContentEncoding());
		}
		response.setEntity(entity);
		return response;
	}

	public void close() {
		mClosed = true;
	}
}
