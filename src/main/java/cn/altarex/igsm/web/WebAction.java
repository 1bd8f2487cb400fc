/*
 * Builds request URLs under the fixed server root: a relative path is appended to ROOT_BASE_URL,
 * and the parameters follow a "?".
 */
package cn.altarex.igsm.web;

import java.util.HashMap;
import java.util.Map;

public class WebAction extends Action {

    public static final String ROOT_BASE_URL = "http://igsm-server.example:9105/";

    @Override
    public String getAction() {
        return null;
    }

    public StringBuffer getBaseURL(String baseUrl) {
        return new StringBuffer(ROOT_BASE_URL + baseUrl);
    }

    protected String getURL(String baseUrl, Map<String, Object> params) {
        return getBaseURL(baseUrl).append("?").append(getRequestParams(params))
                .toString();
    }

    public static String getAppendUserUrl(String url) {
    	StringBuffer urlBuff = new StringBuffer();
		// Returns only the suffix, not url itself: "&" is prepended when url already has a query
		// string, and the parameters come from an empty map.
		if(url.indexOf("?") != -1){
			urlBuff.append("&");
		}
		
		Map<String, Object> params = new HashMap<>();
		urlBuff.append(getRequestParams(params));
		
		return urlBuff.toString();
    }
}
