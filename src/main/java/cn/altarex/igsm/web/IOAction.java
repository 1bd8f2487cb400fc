/*
 * Sends import and export requests to dataIOAct.do and routes each reply back through an IOBase
 * helper. Import first asks the helper to add the file's data to params, and sends nothing if that
 * step returns false. Export writes the data type, file name and file type into params, and passes
 * the local path on to the reply handler.
 */
package cn.altarex.igsm.web;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.io.CharacterIO;
import cn.altarex.igsm.mgr.io.IOBase;

import com.alibaba.fastjson.JSONObject;

public class IOAction extends Action {

	public static final String OPERATION_EXPORT = "exportData";

	public static final String OPERATION_IMPORT = "importData";

	public IOAction() {

	}

	@Override
	public String getAction() {
		return "dataIOAct";
	}

	public void importData(final String file, JSONObject params, final IOBase.ImportCallback callback) {
		if (getIOExcuter().putImportDataToParams(file, params, callback)) {
			HttpUtil.request(getBaseURL(OPERATION_IMPORT, params).toString(),
					new ExecuteResultCallBack() {
						@Override
						public void onResult(String data) {
							// getIOExcuter() builds a new CharacterIO on each call, so the helper
							// that handles the reply is not the one that filled params.
							getIOExcuter().dispathImportCallback(callback, data);
						}
					});
		}
	}

	public void exportData(int dataType, final String path, String fileName,
			String fileType, JSONObject params, final IOBase.ExportCallback callback) {
		// These puts change the caller's JSONObject, and a null params throws before any request
		// is made.
		params.put("dataType", dataType);
		params.put("fileName", fileName);
		params.put("fileType", fileType);
		HttpUtil.request(getBaseURL(OPERATION_EXPORT, params).toString(),
				new ExecuteResultCallBack() {
					@Override
					public void onResult(String data) {
						getIOExcuter().dispatchExportCallback(callback, data, path);
					}
				});
	}
	
	/**
	 * Subclasses can override this to return another IOBase; both importData and exportData call
	 * it.
	 */
	protected IOBase getIOExcuter() {
		return new CharacterIO();
	}

}
