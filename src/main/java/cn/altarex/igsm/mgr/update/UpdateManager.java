/*
 * Asks a version endpoint for the newest release and compares it with the installed version. Both
 * checkUpdate variants build the same URL from the installed version name and package name, take
 * the first entry of the response's Data list and pass both version strings to needUpdate. The
 * callback variant hands a newer release to the caller and otherwise stays silent. The other
 * variant opens AppUpdateActivity or shows a toast itself.
 */
package cn.altarex.igsm.mgr.update;

import android.content.Context;
import android.content.Intent;

import cn.altarex.igsm.APPInfo;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.update.AppUpdateActivity;
import cn.altarex.igsm.base.MyToast;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.Action;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UpdateManager {
    public interface CheckUpdateCallback{
        void onConfirmUpdate(VersionInfo info);
    }

    public void checkUpdate(final Context ctx, final CheckUpdateCallback callback) {
        HttpUtil.request(getCheckUpdateUrl(ctx),new ExecuteResultCallBack() {

            @Override
            public void onResult(String data) {
                try {
                    if (TextUtil.isEmpty(data))
                        throw new Exception();
                    Message m = JSONUtil.parseObject(data, Message.class);
                    // A response whose code differs from UPDATE_CODE ends the check with no
                    // callback and no log.
                    if (m.code != Message.UPDATE_CODE)
                        return;
                    if (null == m.Data || m.Data.size() == 0) {
                        throw new Exception();
                    }
                    final VersionInfo info = m.Data.get(0);
                    if (UpdateManager.needUpdate(APPInfo.getVersionName(), info.version)) {
                        callback.onConfirmUpdate(info);
                    }
                } catch (Exception e) {
                    // Empty bodies, a missing or empty Data list and parse errors all end here, so
                    // the callback never learns of a failure.
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkUpdate(final Context ctx) {
        HttpUtil.request(getCheckUpdateUrl(ctx),new ExecuteResultCallBack() {

            @Override
            public void onResult(String data) {
                try {
                    if (TextUtil.isEmpty(data))
                        throw new Exception();
                    Message m = JSONUtil.parseObject(data, Message.class);
                    // This variant ignores the code field, so any response with a non-empty Data
                    // list is compared.
                    if (null == m.Data || m.Data.size() == 0) {
                        throw new Exception();
                    }
                    final VersionInfo info = m.Data.get(0);
                    if (UpdateManager.needUpdate(APPInfo.getVersionName(), info.version)) {
                        Intent intent = new Intent(ctx,AppUpdateActivity.class);
                        // The release reaches AppUpdateActivity as a JSON string under the "info"
                        // extra.
                        intent.putExtra("info", JSON.toJSONString(info));
                        ctx.startActivity(intent);
                    } else {
                        MyToast.showToast(R.string.app_highest_grade);
                    }
                } catch (Exception e) {
                    // Every failure, including an empty body or an empty Data list, shows the same
                    // toast.
                    MyToast.showToast(R.string.upgrading_failed);
                }
            }
        });
    }

    /**
     * Compares dot-separated parts as integers from left to right, with a missing part counting as
     * zero. For local "v1.2" and remote "1.2.1" the parts are [1,2] and [1,2,1]; index 2 gives 0
     * against 1, so the result is true. For "1.10" against "1.9", 10 beats 9 and the result is
     * false. Equal versions, or an empty string on either side, give false.
     */
    private static boolean needUpdate(String localVersion, String remoteVersion) {
        if (TextUtil.isEmpty(localVersion) || TextUtil.isEmpty(remoteVersion)) {
            return false;
        }
        // Only the first "v" after lowercasing is removed, so "V2.0" and "2.0" compare alike.
        localVersion = localVersion.toLowerCase(Locale.ROOT).replaceFirst("v", "");
        remoteVersion = remoteVersion.toLowerCase(Locale.ROOT).replaceFirst("v", "");
        String[] localVersionArr = localVersion.split("\\.");
        String[] remoteVersionArr = remoteVersion.split("\\.");
        int len = Math.max(localVersionArr.length, remoteVersionArr.length);
        for (int i = 0; i < len; i++) {
            int remoteSubCode = getVersionSubCode(remoteVersionArr, i);
            int localSubCode = getVersionSubCode(localVersionArr, i);
            if (localSubCode > remoteSubCode) {
                return false;
            } else if (remoteSubCode > localSubCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for a missing part or one that is not a plain integer, so "2-beta" counts as 0.
     * The fourth part is cut to six characters before parsing, so "12345678" becomes 123456.
     */
    private static int getVersionSubCode(String[] codes, int index) {
        int code = 0;
        try {
            String ins = codes.length > index ? codes[index] : "0";
            if (codes.length > index && index == 3 && ins.length() > 6) {
                ins = ins.substring(0, 6);
            }
            code = Integer.parseInt(ins);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * The base comes from the check_version_url string resource and the query part from
     * Action.getRequestParams.
     */
    private String getCheckUpdateUrl(Context ctx) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", APPInfo.getVersionName());
        params.put("packageName", ctx.getPackageName());
        StringBuilder builder = new StringBuilder();
        builder.append(ctx.getString(R.string.check_version_url)).append(Action.getRequestParams(params));
        return builder.toString();
    }

    /**
     * Shape of the response body; only the first entry of Data is used.
     */
    public static class Message {
        public static final int UPDATE_CODE = 0;
        public List<VersionInfo> Data;
        public String Message;
        public int code;
    }

}
