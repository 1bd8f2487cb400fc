/*
 * Asks the server to export stake results for points or for lines, and names the result files
 * after the current task. Both export methods build the same JSONObject: file name, the requested
 * file formats as JSON, the content format, and the app's name and version. They differ only in
 * the action name given to ImportOrExportAction. The reply goes to dispatchExportCallback with the
 * local filePath.
 */
package cn.altarex.igsm.mgr.io;

import cn.altarex.igsm.APPInfo;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.ImportOrExportAction;

import com.AltaRex.framework.servlet.ParameterKeys;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class StakeResultIOManager extends IOBase implements ParameterKeys.PK_IO {

	/**
	 * Derived from the task held in TemporaryCache when called, with no extension, e.g. task "A1"
	 * gives "A1_point". The line variant below gives "A1_line".
	 */
	public static final String getPointStakeResultFileName() {
		return TemporaryCache.getInstance().getCurrentTaskName() + "_point";
	}

	public static final String getLineStakeResultFileName() {
		return TemporaryCache.getInstance().getCurrentTaskName() + "_line";
	}

	public void exportPointStakeResultData(final String filePath, final String fileName, final ArrayList<Integer> fileFormatList, final int contentFormat, final ExportCallback callback) {
		JSONObject params = new JSONObject();
		params.put("fileName", fileName);
		// The whole list is serialized to JSON, so several output formats can be requested in one
		// call.
		params.put("fileType", JSONUtil.toJSON(fileFormatList));
		params.put("contentFormat", contentFormat);
		// The app name and version are sent alongside the export settings.
		params.put("app_name", APPInfo.getAppName());
		params.put("app_version", APPInfo.getVersionName());

		HttpUtil.request(new ImportOrExportAction("exportPointStakeResult", params), new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				dispatchExportCallback(callback, data, filePath);
			}
		});
	}

	/**
	 * Identical to exportPointStakeResultData except for the action name "exportLineStakeResult".
	 */
	public void exportLineStakeResultData(final String filePath, final String fileName, final ArrayList<Integer> fileFormatList, final int contentFormat, final ExportCallback callback) {
		JSONObject params = new JSONObject();
		params.put("fileName", fileName);
		params.put("fileType", JSONUtil.toJSON(fileFormatList));
		params.put("contentFormat", contentFormat);
		params.put("app_name", APPInfo.getAppName());
		params.put("app_version", APPInfo.getVersionName());

		HttpUtil.request(new ImportOrExportAction("exportLineStakeResult", params), new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				dispatchExportCallback(callback, data, filePath);
			}
		});
	}
}
