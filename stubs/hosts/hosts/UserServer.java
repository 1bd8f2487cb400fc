package hosts;

import cn.altarex.igsm.util.DESUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the user and points server that WebAction.ROOT_BASE_URL names
 * (http://igsm-server.example:9105/; the test JVM's hosts file maps the name to 127.0.0.1, so this
 * server listens on 127.0.0.1:9105). It keeps users, their points and the work they submitted.
 * <ul>
 * <li>POST admin/integral/user/login {userName, pwd}: {"Code":0,"Message":..,"Data":{"userName":..}}
 * (LoginActivity reads "Code");</li>
 * <li>POST admin/integral/user/totalIntegral {userName, pwd}: {"code":0,"message":..,"data":{"totalIntegral":n}};</li>
 * <li>POST admin/integral/workActievement/submit {userName, pwd, tally, distance, startTime, endTime}:
 * one point per surveyed point (tally), {"code":0,"message":..,"data":{"integral":k,"totalIntegral":n}};</li>
 * <li>GET admin/integral/user/register_: the register page; POST to it (plain userName, pwd) adds a user.</li>
 * </ul>
 * The app's form fields come DES-encrypted; they are read with the app's own DESUtil. Refusal codes,
 * as UserCenterActivity tells them apart: 1 a field missing, 2 a field that does not decrypt or read
 * (times "yyyy-MM-dd HH:mm:ss.SSS" UTC, end not before start), 3 unknown user or wrong password,
 * 4 nothing to sync (no points counted, or a period not after the last one submitted), -1 failure.
 */
public class UserServer implements AutoCloseable {

	public static final String HOST = "igsm-server.example";
	public static final int PORT = 9105;

	static final int OK = 0, MISSING = 1, INVALID = 2, NOT_LOGGED_IN = 3, NOTHING_TO_SYNC = 4, FAILURE = -1;

	private static final String ROOT = "/admin/integral/";

	/** One piece of work a user submitted, as decrypted, and the points it gave. */
	public static final class Work {
		public final long tally;
		public final double distance;
		public final String startTime, endTime;
		public final int integral;

		Work(long tally, double distance, String startTime, String endTime, int integral) {
			this.tally = tally;
			this.distance = distance;
			this.startTime = startTime;
			this.endTime = endTime;
			this.integral = integral;
		}
	}

	private static final class Account {
		final String password;
		int points;
		Date lastEnd;
		final List<Work> works = new ArrayList<Work>();

		Account(String password, int points) {
			this.password = password;
			this.points = points;
		}
	}

	private static final class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final Map<String, Account> users = new LinkedHashMap<String, Account>();

	/** The server on 127.0.0.1:9105, the port WebAction.ROOT_BASE_URL names. */
	public UserServer() throws IOException {
		this(PORT);
	}

	public UserServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext(ROOT, this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Adds (or replaces) a user with the points they hold. */
	public synchronized UserServer user(String name, String password, int points) {
		users.put(name, new Account(password, points));
		return this;
	}

	/** The user's points, null for an unknown user. */
	public synchronized Integer points(String name) {
		Account a = users.get(name);
		return a == null ? null : a.points;
	}

	/** The password a user registered with, null for an unknown user. */
	public synchronized String password(String name) {
		Account a = users.get(name);
		return a == null ? null : a.password;
	}

	/** The work the user has submitted, oldest first. */
	public synchronized List<Work> works(String name) {
		Account a = users.get(name);
		return a == null ? new ArrayList<Work>() : new ArrayList<Work>(a.works);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			boolean post = "POST".equals(ex.getRequestMethod());
			if ("user/register_".equals(path)) {
				if (post) {
					register(ex, HttpForms.body(ex));
				} else {
					HttpForms.html(ex, 200, registerPage(""));
				}
			} else if ("user/login".equals(path) || "user/totalIntegral".equals(path)
					|| "workActievement/submit".equals(path)) {
				if (!post) {
					HttpForms.send(ex, 405, "text/plain", new byte[0]);
					return;
				}
				Map<String, String> form = HttpForms.body(ex);
				if ("user/login".equals(path)) {
					HttpForms.json(ex, login(form));
				} else if ("user/totalIntegral".equals(path)) {
					HttpForms.json(ex, totalIntegral(form));
				} else {
					HttpForms.json(ex, submit(form));
				}
			} else {
				HttpForms.send(ex, 404, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private String login(Map<String, String> form) {
		JSONObject reply = new JSONObject(true);
		try {
			JSONObject f = decrypt(form, "userName", "pwd");
			account(f);
			reply.put("Code", OK);
			reply.put("Message", "ok");
			JSONObject data = new JSONObject(true);
			data.put("userName", f.getString("userName"));
			reply.put("Data", data);
		} catch (Refusal r) {
			reply.put("Code", r.code);
			reply.put("Message", r.getMessage());
		} catch (RuntimeException e) {
			reply.put("Code", FAILURE);
			reply.put("Message", String.valueOf(e));
		}
		return JSON.toJSONString(reply);
	}

	private String totalIntegral(Map<String, String> form) {
		try {
			JSONObject f = decrypt(form, "userName", "pwd");
			synchronized (this) {
				JSONObject data = new JSONObject(true);
				data.put("totalIntegral", account(f).points);
				return result(OK, "ok", data);
			}
		} catch (Refusal r) {
			return result(r.code, r.getMessage(), null);
		} catch (RuntimeException e) {
			return result(FAILURE, String.valueOf(e), null);
		}
	}

	private String submit(Map<String, String> form) {
		try {
			JSONObject f = decrypt(form, "userName", "pwd", "tally", "distance", "startTime", "endTime");
			synchronized (this) {
				Account a = account(f);
				long tally;
				double distance;
				Date start, end;
				try {
					tally = Long.parseLong(f.getString("tally"));
					distance = Double.parseDouble(f.getString("distance"));
					start = time(f.getString("startTime"));
					end = time(f.getString("endTime"));
				} catch (NumberFormatException | ParseException e) {
					throw new Refusal(INVALID, "unreadable field: " + e.getMessage());
				}
				if (end.before(start) || tally < 0 || distance < 0) {
					throw new Refusal(INVALID, "invalid work data");
				}
				if (tally == 0) {
					throw new Refusal(NOTHING_TO_SYNC, "no points counted");
				}
				if (a.lastEnd != null && !start.after(a.lastEnd)) {
					throw new Refusal(NOTHING_TO_SYNC, "this period has been submitted");
				}
				int integral = (int) tally;
				a.points += integral;
				a.lastEnd = end;
				a.works.add(new Work(tally, distance, f.getString("startTime"), f.getString("endTime"), integral));
				JSONObject data = new JSONObject(true);
				data.put("integral", integral);
				data.put("totalIntegral", a.points);
				return result(OK, "ok", data);
			}
		} catch (Refusal r) {
			return result(r.code, r.getMessage(), null);
		} catch (RuntimeException e) {
			return result(FAILURE, String.valueOf(e), null);
		}
	}

	private void register(HttpExchange ex, Map<String, String> form) throws IOException {
		String name = form.get("userName"), pwd = form.get("pwd");
		if (name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty()) {
			HttpForms.html(ex, 400, registerPage("Fill in the user name and the password."));
			return;
		}
		name = name.trim();
		synchronized (this) {
			if (users.containsKey(name)) {
				HttpForms.html(ex, 409, registerPage("The user name " + HttpForms.escape(name) + " is taken."));
				return;
			}
			users.put(name, new Account(pwd, 0));
		}
		HttpForms.html(ex, 200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Registered</title></head>"
				+ "<body><p>User " + HttpForms.escape(name) + " is registered.</p></body></html>");
	}

	private static String registerPage(String message) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Register</title></head><body>"
				+ "<h1>Register</h1>"
				+ (message.isEmpty() ? "" : "<p class=\"error\">" + message + "</p>")
				+ "<form method=\"post\" action=\"register_\">"
				+ "<p><label>User name <input name=\"userName\"></label></p>"
				+ "<p><label>Password <input name=\"pwd\" type=\"password\"></label></p>"
				+ "<p><button type=\"submit\">Register</button></p>"
				+ "</form></body></html>";
	}

	/** The named fields, decrypted with the app's DESUtil. */
	private static JSONObject decrypt(Map<String, String> form, String... names) throws Refusal {
		JSONObject f = new JSONObject(true);
		for (String name : names) {
			String v = form.get(name);
			if (v == null || v.isEmpty()) {
				throw new Refusal(MISSING, "missing field " + name);
			}
			f.put(name, v);
		}
		try {
			return DESUtil.decrypt(f);
		} catch (Exception e) {
			throw new Refusal(INVALID, "a field does not decrypt");
		}
	}

	/** The account the decrypted userName and pwd log in to. */
	private synchronized Account account(JSONObject f) throws Refusal {
		Account a = users.get(f.getString("userName"));
		if (a == null || !a.password.equals(f.getString("pwd"))) {
			throw new Refusal(NOT_LOGGED_IN, "wrong user name or password");
		}
		return a;
	}

	private static Date time(String text) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
		f.setLenient(false);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(text);
	}

	private static String result(int code, String message, JSONObject data) {
		JSONObject reply = new JSONObject(true);
		reply.put("code", code);
		reply.put("message", message);
		if (data != null) {
			reply.put("data", data);
		}
		return JSON.toJSONString(reply);
	}
}
