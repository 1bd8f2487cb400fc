package cn.altarex.framework.dispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * The request of an in-process call: the parameters of the url, one value each.
 * getParameterMap() gives those single String values, not String[].
 */
public class LocalRequest implements HttpServletRequest {

	/** One session for the whole process, as a browser with one cookie would have. */
	private static final LocalSession SESSION = new LocalSession();

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private String requestURI;
	private String contextPath;
	private String characterEncoding = "UTF-8";

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	@Override
	public String getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public Map getParameterMap() {
		return parameters;
	}

	@Override
	public Enumeration getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	@Override
	public String[] getParameterValues(String name) {
		if (!parameters.containsKey(name)) {
			return null;
		}
		return new String[] { parameters.get(name) };
	}

	@Override
	public String getRequestURI() {
		return requestURI;
	}

	@Override
	public StringBuffer getRequestURL() {
		return new StringBuffer(requestURI == null ? "" : requestURI);
	}

	@Override
	public String getContextPath() {
		return contextPath;
	}

	@Override
	public String getServletPath() {
		return requestURI;
	}

	@Override
	public String getQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : parameters.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey());
			if (e.getValue() != null) {
				sb.append('=').append(e.getValue());
			}
		}
		return sb.toString();
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public HttpSession getSession(boolean create) {
		return SESSION;
	}

	@Override
	public HttpSession getSession() {
		return SESSION;
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public Enumeration getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	@Override
	public void setAttribute(String name, Object o) {
		attributes.put(name, o);
	}

	@Override
	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	@Override
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	@Override
	public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
		characterEncoding = env;
	}

	@Override
	public int getContentLength() {
		return 0;
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		final ByteArrayInputStream in = new ByteArrayInputStream(new byte[0]);
		return new ServletInputStream() {
			@Override
			public int read() throws IOException {
				return in.read();
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		return new BufferedReader(new InputStreamReader(getInputStream(), characterEncoding));
	}

	@Override
	public RequestDispatcher getRequestDispatcher(String path) {
		return null;
	}

	@Override
	public String getRealPath(String path) {
		return null;
	}

	@Override
	public String getAuthType() {
		return null;
	}

	@Override
	public Cookie[] getCookies() {
		return null;
	}

	@Override
	public long getDateHeader(String name) {
		return -1;
	}

	@Override
	public String getHeader(String name) {
		return null;
	}

	@Override
	public Enumeration getHeaders(String name) {
		return Collections.enumeration(Collections.emptyList());
	}

	@Override
	public Enumeration getHeaderNames() {
		return Collections.enumeration(Collections.emptyList());
	}

	@Override
	public int getIntHeader(String name) {
		return -1;
	}

	@Override
	public String getPathInfo() {
		return null;
	}

	@Override
	public String getPathTranslated() {
		return null;
	}

	@Override
	public String getRemoteUser() {
		return null;
	}

	@Override
	public boolean isUserInRole(String role) {
		return false;
	}

	@Override
	public Principal getUserPrincipal() {
		return null;
	}

	@Override
	public String getRequestedSessionId() {
		return SESSION.getId();
	}

	@Override
	public boolean isRequestedSessionIdValid() {
		return true;
	}

	@Override
	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	@Override
	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	@Override
	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	@Override
	public String getProtocol() {
		return "HTTP/1.1";
	}

	@Override
	public String getScheme() {
		return "http";
	}

	@Override
	public String getServerName() {
		return "localhost";
	}

	@Override
	public int getServerPort() {
		return 0;
	}

	@Override
	public String getRemoteAddr() {
		return "127.0.0.1";
	}

	@Override
	public String getRemoteHost() {
		return "localhost";
	}

	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}

	@Override
	public Enumeration getLocales() {
		return Collections.enumeration(Collections.singletonList(Locale.getDefault()));
	}

	@Override
	public boolean isSecure() {
		return false;
	}

	@Override
	public int getRemotePort() {
		return 0;
	}

	@Override
	public String getLocalName() {
		return "localhost";
	}

	@Override
	public String getLocalAddr() {
		return "127.0.0.1";
	}

	@Override
	public int getLocalPort() {
		return 0;
	}

	/** The in-memory session shared by all local requests. */
	private static class LocalSession implements HttpSession {
		private final long creationTime = System.currentTimeMillis();
		private final Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());
		private int maxInactiveInterval = -1;

		@Override
		public long getCreationTime() {
			return creationTime;
		}

		@Override
		public String getId() {
			return "local";
		}

		@Override
		public long getLastAccessedTime() {
			return System.currentTimeMillis();
		}

		@Override
		public ServletContext getServletContext() {
			return null;
		}

		@Override
		public void setMaxInactiveInterval(int interval) {
			maxInactiveInterval = interval;
		}

		@Override
		public int getMaxInactiveInterval() {
			return maxInactiveInterval;
		}

		@Override
		public HttpSessionContext getSessionContext() {
			return null;
		}

		@Override
		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		@Override
		public Object getValue(String name) {
			return getAttribute(name);
		}

		@Override
		public Enumeration getAttributeNames() {
			return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
		}

		@Override
		public String[] getValueNames() {
			return attributes.keySet().toArray(new String[0]);
		}

		@Override
		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}

		@Override
		public void putValue(String name, Object value) {
			setAttribute(name, value);
		}

		@Override
		public void removeAttribute(String name) {
			attributes.remove(name);
		}

		@Override
		public void removeValue(String name) {
			removeAttribute(name);
		}

		@Override
		public void invalidate() {
			attributes.clear();
		}

		@Override
		public boolean isNew() {
			return false;
		}
	}
}
