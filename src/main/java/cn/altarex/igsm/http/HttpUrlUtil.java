package cn.altarex.igsm.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * HttpUrlUtil是由类库外部设置各参数，对URL进行正确的拼装
 */
@Deprecated
public class HttpUrlUtil {
	public static final String URL_ENCODING = "UTF-8";
	private String url;

	/**
	 * 此处依赖于方法的固化，防止直接传递json串
	 * 
	 * @param url
	 *            请求的方法名，如 common/login. do
	 */
	public HttpUrlUtil(String url) {
		// Stored as given; getRequestUrl returns it unchanged.
		this.url = url;
	}

	/**
	 * actionURL 加上 act名
	 * 
	 * @param actionURL
	 * @param act
	 */
	public HttpUrlUtil(String actionURL, String act) {
		// Plain concatenation with no separator added, so actionURL must end with the '/' that act
		// needs.
		url = actionURL + act;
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
	public HttpUrlUtil(String actionURL, String act,
			Map<String, Object> params) {
		// init Params
		String paramStr = getParams(params);
		paramStr = paramStr.replaceFirst("&", "?");
		// 自行拼接出URL
		url = actionURL + act  + paramStr;
	}

	/**
	 * @param url
	 *            URL已经拼好，无需在进行拼装
	 */
	public HttpUrlUtil(String url, Map<String, Object> params) {
		// Leading '&' becomes '?', e.g. "base/x.do" with {a=1, b=2} gives "base/x.do?a=1&b=2". An
		// empty map leaves url unchanged.
		String paramStr = getParams(params);
		String actionURL = url;
		paramStr = paramStr.replaceFirst("&", "?");
		actionURL += paramStr;
		this.url = actionURL;

	}


	/**
	 * 取出map内的所以参数值
	 * 
	 * @param params
	 * @return
	 */
	private String getParams(Map<String, Object> params) {
		// init Params
		StringBuffer paramStr = new StringBuffer();
		// Each non-null entry becomes "&key=value", and only the value is URL-encoded. For
		// example, {a=1, b="x y"} gives "&a=1&b=x+y". Order follows the map's key iteration, and a
		// null map throws NullPointerException.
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
				// UTF-8 is a charset every JVM must support, so this branch is not reached in
				// practice.
				e.printStackTrace();
			}
		}
		return paramStr.toString();
	}

	/**
	 * 获取请求的url
	 * 
	 * @return
	 */
	public String getRequestUrl() {
		return url;
	}
}
