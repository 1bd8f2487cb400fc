/*
 * Sends point export and import requests to the server and passes the reply string to IOBase's
 * dispatch helpers. Each method builds a parameter map from the IOFormat, wraps it in an
 * ImportOrExportAction named "export" or "import", and hands it to HttpUtil.request. Export sends
 * only settings. Import also reads the local file and sends its whole content in the request.
 */
package cn.altarex.igsm.mgr.io;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.web.ImportOrExportAction;

import com.AltaRex.ilip.gisbook.importexport.IOConstant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PointIOManager extends IOBase implements IOConstant {

	/**
	 * The path is never sent to the server. It is held by the anonymous callback and given to
	 * dispatchExportCallback together with the reply, once the reply arrives.
	 */
	public void exportData(boolean haveTitle, String pointTypes, IOFormat format, final String path, String fileName, int dataSource,
			final ExportCallback callback) throws Exception {
		final Map<String, Object> params = new HashMap<String, Object>();
		String fileType = format.getFileType();

		params.put("haveTitle", haveTitle);
		params.put("pointTypes", pointTypes);
		params.put("split", format.getSplit());
		params.put("columns", format.getFormatHeader());
		params.put("fileType", fileType);
		params.put("fileName", fileName);
		params.put("dataSource", dataSource);
		HttpUtil.request(new ImportOrExportAction("export", params), new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				dispatchExportCallback(callback, data, path);
			}
		});
	}

	/**
	 * If reading the format or the file fails, the method reports through the callback and returns
	 * before any request is sent. A missing file gives onNotExistFile, and any exception gives
	 * onFailed.
	 */
	public void importData(String filePath, IOFormat format, int targetSource, final ImportCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			String split = format.getSplit();
			params.put("split", split);
			String columns = format.getFormatHeader();
			params.put("columns", columns);
			params.put("targetSource", targetSource);
			
			File importFile = new File(filePath);
			// Existence is checked before reading, so a missing file is reported through its own
			// callback rather than as a generic failure from getFileContent.
			if (!importFile.exists()) {
				callback.onNotExistFile();
				return;
			}
			String content = getFileContent(importFile);
			params.put("content", content);
		} catch (Exception e1) {
			e1.printStackTrace();
			callback.onFailed();
			return;
		}
		
		// Only reached when the file was read, so params here always holds split, columns,
		// targetSource and content.
		HttpUtil.request(new ImportOrExportAction("import", params), new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				dispathImportCallback(callback, data);
			}
		});
	}
}
