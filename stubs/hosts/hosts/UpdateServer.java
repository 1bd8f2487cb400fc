package hosts;

import cn.altarex.igsm.util.DESUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's update and feedback server of the string resources check_version_url and
 * feedback_url (http://igsm-update.example:9106/; the test JVM's hosts file maps the name to 127.0.0.1,
 * so this server listens on 127.0.0.1:9106). It keeps the releases it is given (version, notes
 * as HTML, which AppUpdateActivity shows as such, APK bytes; the last one given is the newest) and the
 * feedback sent to it.
 * <ul>
 * <li>GET app/checkVersion?version=..&packageName=..: for cn.altarex.igsm,
 * {"code":0,"Message":"ok","Data":[{"version","apkUrl","logUrl","version_update_desc","time","appSize"}]}
 * with the newest release, as UpdateManager reads it (the client compares the versions); code 1 when
 * a parameter is missing, code 2 when there is no release for the package;</li>
 * <li>GET app/apk/&lt;version&gt;.apk: that release's APK bytes, with their length;</li>
 * <li>GET app/log/&lt;version&gt;.html: the release's update log page;</li>
 * <li>GET feedback/index.html: the feedback page, with the script functions FeedbackActivity calls
 * (displayAppModules, initSubmitParams); POST feedback/submit keeps a feedback whose userName and pwd
 * decrypt with the app's DESUtil and whose content is not empty, and answers a page that alerts.</li>
 * </ul>
 */
public class UpdateServer implements AutoCloseable {

	public static final String HOST = "igsm-update.example";
	public static final int PORT = 9106;
	public static final String PACKAGE = "cn.altarex.igsm";

	static final int OK = 0, MISSING = 1, NO_RELEASE = 2;

	private static final class Release {
		final String version, description;
		/** Release time in milliseconds since the epoch: AppUpdateActivity shows it as a date type MyTextView. */
		final long time;
		final byte[] apk;

		Release(String version, String description, byte[] apk) {
			this.version = version;
			this.description = description;
			this.apk = apk;
			this.time = System.currentTimeMillis();
		}
	}

	private final HttpServer server;
	private final Map<String, Release> releases = new LinkedHashMap<String, Release>();
	private Release newest;
	private final List<String> checkedVersions = new ArrayList<String>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	/** The server of check_version_url and feedback_url, on 127.0.0.1:9106. */
	public UpdateServer() throws IOException {
		this(PORT);
	}

	public UpdateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Publishes a release; it becomes the newest. */
	public synchronized UpdateServer release(String version, String description, byte[] apk) {
		newest = new Release(version, description, apk.clone());
		releases.put(version, newest);
		return this;
	}

	/** The versions the clients reported in their update checks, in order. */
	public synchronized List<String> checkedVersions() {
		return new ArrayList<String>(checkedVersions);
	}

	/** The feedback received: its fields, userName and pwd decrypted. */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	public String apkUrl(String version) {
		return base() + "/app/apk/" + version + ".apk";
	}

	public String logUrl(String version) {
		return base() + "/app/log/" + version + ".html";
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private String base() {
		return "http://" + HOST + ":" + port();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean get = "GET".equals(ex.getRequestMethod());
			if (get && "/app/checkVersion".equals(path)) {
				HttpForms.json(ex, check(HttpForms.parse(ex.getRequestURI().getRawQuery())));
			} else if (get && path.startsWith("/app/apk/") && path.endsWith(".apk")) {
				Release r = release(path.substring("/app/apk/".length(), path.length() - ".apk".length()));
				if (r == null) {
					HttpForms.send(ex, 404, "text/plain", new byte[0]);
				} else {
					HttpForms.send(ex, 200, "application/vnd.android.package-archive", r.apk);
				}
			} else if (get && path.startsWith("/app/log/") && path.endsWith(".html")) {
				Release r = release(path.substring("/app/log/".length(), path.length() - ".html".length()));
				if (r == null) {
					HttpForms.html(ex, 404, "<!DOCTYPE html><html><body><p>No such version.</p></body></html>");
				} else {
					HttpForms.html(ex, 200, logPage(r));
				}
			} else if (get && "/feedback/index.html".equals(path)) {
				HttpForms.html(ex, 200, FEEDBACK_PAGE);
			} else if ("POST".equals(ex.getRequestMethod()) && "/feedback/submit".equals(path)) {
				HttpForms.html(ex, 200, alertPage(submitFeedback(HttpForms.body(ex))));
			} else {
				HttpForms.send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private synchronized String check(Map<String, String> query) {
		JSONObject reply = new JSONObject(true);
		JSONArray data = new JSONArray();
		String version = query.get("version"), pck = query.get("packageName");
		if (version == null || version.isEmpty() || pck == null || pck.isEmpty()) {
			reply.put("code", MISSING);
			reply.put("Message", "version and packageName are needed");
		} else {
			checkedVersions.add(version);
			if (!PACKAGE.equals(pck) || newest == null) {
				reply.put("code", NO_RELEASE);
				reply.put("Message", "no release of " + pck);
			} else {
				reply.put("code", OK);
				reply.put("Message", "ok");
				JSONObject info = new JSONObject(true);
				info.put("version", newest.version);
				info.put("apkUrl", apkUrl(newest.version));
				info.put("logUrl", logUrl(newest.version));
				info.put("version_update_desc", newest.description);
				info.put("time", String.valueOf(newest.time));
				info.put("appSize", size(newest.apk.length));
				data.add(info);
			}
		}
		reply.put("Data", data);
		return JSON.toJSONString(reply);
	}

	private synchronized Release release(String version) {
		return releases.get(version);
	}

	/** Keeps the feedback; returns the text the answer page alerts. */
	private synchronized String submitFeedback(Map<String, String> form) {
		String content = form.get("content");
		if (content == null || content.trim().isEmpty()) {
			return "Write your feedback first.";
		}
		JSONObject user = new JSONObject(true);
		user.put("userName", form.get("userName"));
		user.put("pwd", form.get("pwd"));
		try {
			if (form.get("userName") == null || form.get("pwd") == null) {
				throw new IllegalArgumentException();
			}
			DESUtil.decrypt(user);
		} catch (Exception e) {
			return "Log in to send feedback.";
		}
		Map<String, String> entry = new LinkedHashMap<String, String>(form);
		entry.put("userName", user.getString("userName"));
		entry.put("pwd", user.getString("pwd"));
		feedback.add(entry);
		return "Thank you for your feedback.";
	}

	// in MB: AppUpdateActivity shows appSize + "M"
	private static String size(int bytes) {
		return String.format(Locale.ROOT, "%.2f", bytes / (1024.0 * 1024.0));
	}

	private static String logPage(Release r) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + HttpForms.escape(r.version)
				+ "</title></head><body><h1>" + HttpForms.escape(r.version) + "</h1><p>" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(r.time)) + "</p><div>"
				+ r.description + "</div></body></html>";
	}

	private static String alertPage(String message) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + HttpForms.escape(message)
				+ "</p><script>alert(" + JSON.toJSONString(message) + ");</script></body></html>";
	}

	// FeedbackActivity calls displayAppModules('<JSON array>') and initSubmitParams('(<JSON object>)')
	private static final String FEEDBACK_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<title>Feedback</title></head><body>"
			+ "<form id=\"f\" method=\"post\" action=\"submit\">"
			+ "<p><select id=\"module\" name=\"module\"></select></p>"
			+ "<p><textarea name=\"content\" rows=\"6\"></textarea></p>"
			+ "<input type=\"hidden\" name=\"userName\"><input type=\"hidden\" name=\"pwd\">"
			+ "<input type=\"hidden\" name=\"deviceName\"><input type=\"hidden\" name=\"osVersion\">"
			+ "<input type=\"hidden\" name=\"appVersion\"><input type=\"hidden\" name=\"pck\">"
			+ "<input type=\"hidden\" name=\"deviceId\">"
			+ "<p><button type=\"submit\">Send</button></p></form>"
			+ "<script>"
			+ "function displayAppModules(text){var s=document.getElementById('module');s.innerHTML='';"
			+ "JSON.parse(text).forEach(function(m){var o=document.createElement('option');o.value=m;o.text=m;s.appendChild(o);});}"
			+ "function initSubmitParams(text){var p=JSON.parse(text.replace(/^\\(|\\)$/g,''));"
			+ "var f=document.getElementById('f');for(var k in p){if(f.elements[k]){f.elements[k].value=p[k];}}}"
			+ "</script></body></html>";
}
