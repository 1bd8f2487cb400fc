package cn.altarex.framework.dispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * The response of an in-process call: one writer over a buffer whose text getStringBuffer()
 * returns, also after the writer is closed.
 */
public class LocalResponse implements HttpServletResponse {

	private final StringWriter buffer = new StringWriter();
	private final PrintWriter writer = new PrintWriter(buffer);
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final Map<String, String> headers = new HashMap<String, String>();
	private String characterEncoding = "UTF-8";
	private String contentType;
	private int status = SC_OK;
	private String errorMessage;
	private Locale locale = Locale.getDefault();

	/**
	 * The text written so far, followed by what was written to the output stream.
	 */
	public String getStringBuffer() {
		writer.flush();
		String s = buffer.toString();
		if (bytes.size() > 0) {
			try {
				s += bytes.toString(characterEncoding);
			} catch (UnsupportedEncodingException e) {
				s += bytes.toString();
			}
		}
		return s;
	}

	public int getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		return writer;
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		return new ServletOutputStream() {
			@Override
			public void write(int b) throws IOException {
				bytes.write(b);
			}
		};
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		status = sc;
		errorMessage = msg;
	}

	@Override
	public void sendError(int sc) throws IOException {
		status = sc;
	}

	@Override
	public void sendRedirect(String location) throws IOException {
		status = SC_MOVED_TEMPORARILY;
		headers.put("Location", location);
	}

	@Override
	public void setStatus(int sc) {
		status = sc;
	}

	@Override
	public void setStatus(int sc, String sm) {
		status = sc;
		errorMessage = sm;
	}

	@Override
	public void addCookie(Cookie cookie) {
	}

	@Override
	public boolean containsHeader(String name) {
		return headers.containsKey(name);
	}

	@Override
	public String encodeURL(String url) {
		return url;
	}

	@Override
	public String encodeRedirectURL(String url) {
		return url;
	}

	@Override
	public String encodeUrl(String url) {
		return url;
	}

	@Override
	public String encodeRedirectUrl(String url) {
		return url;
	}

	@Override
	public void setDateHeader(String name, long date) {
		headers.put(name, String.valueOf(date));
	}

	@Override
	public void addDateHeader(String name, long date) {
		setDateHeader(name, date);
	}

	@Override
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public void setIntHeader(String name, int value) {
		headers.put(name, String.valueOf(value));
	}

	@Override
	public void addIntHeader(String name, int value) {
		setIntHeader(name, value);
	}

	@Override
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void setCharacterEncoding(String charset) {
		characterEncoding = charset;
	}

	@Override
	public void setContentLength(int len) {
	}

	@Override
	public void setContentType(String type) {
		contentType = type;
	}

	@Override
	public void setBufferSize(int size) {
	}

	@Override
	public int getBufferSize() {
		return 0;
	}

	@Override
	public void flushBuffer() throws IOException {
		writer.flush();
	}

	@Override
	public void resetBuffer() {
		writer.flush();
		buffer.getBuffer().setLength(0);
		bytes.reset();
	}

	@Override
	public boolean isCommitted() {
		return false;
	}

	@Override
	public void reset() {
		resetBuffer();
		headers.clear();
		status = SC_OK;
	}

	@Override
	public void setLocale(Locale loc) {
		locale = loc;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}
}
