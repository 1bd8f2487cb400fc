/*
 * Posts user requests to the integral endpoints under admin/integral/user and
 * admin/integral/workActievement. Each method builds a HashMap holding the DES-encrypted username
 * and password, posts it to the path resolved through getBaseURL, and leaves the response to the
 * ExecuteResultCallBack. commitData also sends the analysis totals and the start and end times,
 * each converted to a string and encrypted the same way.
 */
package cn.altarex.igsm.web.user;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.user.User;
import cn.altarex.igsm.util.DESUtil;
import cn.altarex.igsm.util.DateUtil;
import cn.altarex.igsm.web.WebAction;

import com.AltaRex.ilip.gisbook.analysis.AnalyziedResult;

import java.util.HashMap;
import java.util.Map;

public class UserAction extends WebAction {
    /**
     * Relative paths that getBaseURL turns into full request URLs.
     */
    public static final String LOGIN_URL = "admin/integral/user/login";
    public static final String REGISTER_URL = "admin/integral/user/register_";
    public static final String GET_INTEGRAL_URL = "admin/integral/user/totalIntegral";
    public static final String COMMIT_LIST_URL = "admin/integral/workActievement/submit";
    public static final String GRADE_HISTORY_URL = "";
    public static final String INVITE_LIST_URL = "";
    public static final String ACCOUNT_MANAGER_URL = "";


    public void login(User u, ExecuteResultCallBack callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Each value is encrypted separately, so the server receives one ciphertext per field.
        params.put("userName", DESUtil.encrypt(u.getUsername()));
        params.put("pwd", DESUtil.encrypt(u.getPassword()));
        HttpUtil.postRequest(getBaseURL(LOGIN_URL).toString(), params, callback);
    }

    public void getUserIntegral(User u, ExecuteResultCallBack callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", DESUtil.encrypt(u.getUsername()));
        params.put("pwd", DESUtil.encrypt(u.getPassword()));
        HttpUtil.postRequest(getBaseURL(GET_INTEGRAL_URL).toString(), params, callback);
    }

    public void commitData(User u, AnalyziedResult res, ExecuteResultCallBack callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", DESUtil.encrypt(u.getUsername()));
        params.put("pwd", DESUtil.encrypt(u.getPassword()));

        // Numbers are turned into strings with String.valueOf before encryption, because DES
        // encrypts strings.
        params.put("tally", DESUtil.encrypt(String.valueOf(res.getTotalCount())));
        params.put("distance", DESUtil.encrypt(String.valueOf(res.getTotalDistance())));
        // Times are shifted from local time to UTC before they are formatted and encrypted.
        params.put("startTime", DESUtil.encrypt(cn.altarex.util.DateUtil.format(DateUtil.localToUTC(res.getStartTime()))));
        params.put("endTime", DESUtil.encrypt(cn.altarex.util.DateUtil.format(DateUtil.localToUTC(res.getEndTime()))));

        HttpUtil.postRequest(getBaseURL(COMMIT_LIST_URL).toString(), params, callback);

    }
}
