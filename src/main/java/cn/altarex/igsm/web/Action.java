/*
 * Builds the request URL for one server action when an instance is constructed: the server path,
 * the subclass's getAction() name and the getActionPattern() suffix, then optionally
 * "?act=<operation>" and URL-encoded parameters. Subclasses supply only the name and, if needed,
 * another suffix. getURL returns the stored text. A WebSocket URL is derived from the same server
 * path.
 */
package cn.altarex.igsm.web;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.SysConstant;

import com.AltaRex.framework.servlet.ParameterKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Action implements ParameterKeys, PublicOperation {
	
	/** 默认的Action后缀 */
	public static final String DEFAULT_ACTION_PATTERN = ".do";
	public static final String DATA_ACTION_PATTERN = ".data";
	public static final String CMD_ACTION_PATTERN = ".cmd";
	/** 操作标示名称 */
	public static final String ACTION_OPERATION_KEY = "act";
	
	public static final String PARAM_PATTERN = "?";
	public static final String VALUE_APPEND_PATTERN = "=";
	public static final String PARAM_SPLIT = "&";
	
	public static final String URL_ENCODING = "UTF-8";
	
	/**
	 * Set once by whichever constructor runs and never changed afterwards; getURL only reads it.
	 */
	private StringBuffer url;
	
	public Action() {
		// getAction and getActionPattern run here, inside the super constructor, before any
		// subclass instance field is set, so overrides must return constants.
		this.url = getBaseURL();
	}
	
	public Action(String operation) {
		this.url = getBaseURL(operation);
	}
	
	public Action(Map<String, Object> params) {
		this.url = getBaseURL(params);
	}
	
	public Action(String operation, Map<String, Object> params) {
		this.url = getBaseURL(operation, params);
	}
	
	public Action(String operation, Object obj) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole object becomes one JSON string under "params", giving for example base +
		// "?act=save&params=%7B...%7D".
		params.put("params", JSONUtil.toJSONString(obj));
		this.url = getBaseURL(operation, params);
	}
	
	protected StringBuffer getBaseURL() {
		StringBuffer urlBuff = new StringBuffer();
		urlBuff.append(geServerPath()).append(getAction()).append(getActionPattern());
		return urlBuff;
	}
	
	private StringBuffer getBaseURL(String operation) {
		StringBuffer url = getBaseURL();
		url.append(PARAM_PATTERN)
			.append(ACTION_OPERATION_KEY)
			.append(VALUE_APPEND_PATTERN)
			.append(operation);
		return url;
	}
	
	protected StringBuffer getBaseURL(Map<String, Object> params) {
		// With no operation, the parameters follow "?" directly.
		return getBaseURL().append(PARAM_PATTERN).append(getRequestParams(params));
	}
	
	protected StringBuffer getBaseURL(String operation, Map<String, Object> params) {
		// Example: operation "getParams" and params {id=5} give
		// "<server><action>.do?act=getParams&id=5".
		return getBaseURL(operation).append(PARAM_SPLIT).append(getRequestParams(params));
	}
	
	public abstract String getAction();
	
	public static final String getRequestParams(Map<String, Object> params) {
		StringBuffer paramStr = new StringBuffer();    
		// A null map gives "", so the callers above end the URL with a bare "?" or "&".
		if (params == null) {
			return "";
		} else {
			// Entries with null values are skipped. "&" is written only after something is already
			// present, so there is no leading separator. Order follows the map's iteration order.
			for (String paramKey : params.keySet()) {
				if (params.get(paramKey) != null ) {
					try {
						if (!"".equals(paramStr.toString())) {
							paramStr.append(PARAM_SPLIT);
						}
						paramStr.append(paramKey)
							.append("=")
							.append(URLEncoder.encode(params.get(paramKey).toString(), URL_ENCODING));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			return paramStr.toString();
		}
	}
	
	public String getActionPattern() {
		return DEFAULT_ACTION_PATTERN;
	}
	
	public String getURL() {
		return url.toString();
	}
	
	public static String geServerPath() {
		// Local requests use the relative root "/"; otherwise AppManager.serverPath is used.
		return SysConstant.Requset.isLocalRequest() ? "/" : AppManager.serverPath;
	}
	
	public static final String getWebsokcetURL(String pattern) {
		String wsUri = geServerPath();
		if (wsUri.startsWith("https://")) {
			return "wss://" + wsUri.substring("https://".length()) + pattern;
		}
		if (wsUri.startsWith("http://")) {
			wsUri = wsUri.substring("http://".length());
		}
		if (!wsUri.startsWith("ws://")) {
			wsUri = "ws://" + wsUri + pattern;
		}
		return wsUri;
	}
	
}
