package cn.altarex.igsm.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 返回本地服务请求Url
 * 
 */
public class LocalRequestUtil {
	public static final String URL_ENCODING = "UTF-8";
	
	
	
	/**
	 * 生成请求的url
	 * @param url 
	 * @return
	 */
	public static String getRequestUrl(String url) {
		return url;
	}
	/**
	 * 生成请求的url
	 * 
	 * @param actionURL
	 *            请求的地址：IP、端口、上下文环境
	 * @param act
	 *            action的地址，如 common/myservice.do
	 */
	public static String getRequestUrl(String actionURL, String act) {
		// No separator is inserted between actionURL and act.
		return actionURL + act;
	}
	/**
	 * 生成请求的url
	 * 
	 * @param actionURL
	 *            请求的地址：IP、端口、上下文环境
	 * @param act
	 *            action的地址，如 common/myservice.do
	 * @param params
	 *            请求参数：最后拼装的效果类似于 actionURL + act + params
	 */
	public static String getRequestUrl(String actionURL, String act,
			Map<String, Object> params) {
		// init Params
		String paramStr = getParams(params);
		paramStr = paramStr.replaceFirst("&", "?");
		// 自行拼接出URL
		return actionURL + act  + paramStr;
	}

	/**
	 * @param url
	 *            URL已经拼好，无需在进行拼装
	 */
	public static String getRequestUrl(String url, Map<String, Object> params) {
		String paramStr = getParams(params);
		String actionURL = url;
		// Only the leading '&' is swapped, e.g. "u.do" with {a=1} gives "u.do?a=1". With no
		// non-null values the URL is returned unchanged.
		paramStr = paramStr.replaceFirst("&", "?");
		actionURL += paramStr;
		return actionURL;

	}


	/**
	 * 取出map内的所以参数值
	 * 
	 * @param params
	 * @return
	 */
	private static String getParams(Map<String, Object> params) {
		// init Params
		StringBuffer paramStr = new StringBuffer();
		// Builds "&k=v" pairs, skipping null values and URL-encoding values only; an empty map
		// yields "".
		Object key = null;
		Iterator<String> keys = params.keySet().iterator();
		while (keys.hasNext()) {
			key = keys.next();
			// 为空时跳过
			if (params.get(key) == null) {
				continue;
			}
			try {
				paramStr.append("&")
						.append(key)
						.append("=")
						.append(URLEncoder.encode(params.get(key).toString(),
								URL_ENCODING));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return paramStr.toString();
	}

	
}
