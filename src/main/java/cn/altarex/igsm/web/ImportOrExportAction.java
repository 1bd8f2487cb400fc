/*
 * Builds importOrExportAct.do URLs for importing and exporting data, exporting DXF, importing and
 * exporting lines, and exporting line and point stake results.
 */
package cn.altarex.igsm.web;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ImportOrExportAction extends Action {
	
	private static final String ACTION = "importOrExportAct";
	
	public static final String OPERATION_IMPORT = "import";
	
	public static final String OPERATION_EXPORT = "export";
	
	public static final String OPERATION_EXPORT_DXF = "exportDxf";
	
	public static final String OPERATION_EXPORT_LINE = "exportLine";
	
	public static final String OPERATION_IMPORT_LINE = "importLine";
	
	public static final String OPERATION_EXPORT_LINE_STAKE_RESULT = "exportLineStakeResult";
	
	public static final String OPERATION_EXPORT_POINT_STAKE_RESULT = "exportPointStakeResult";

	public ImportOrExportAction(String operation) {
		super(operation);
	}

	public ImportOrExportAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}

	/**
	 * The cast sends the JSONObject as one JSON "params" value. JSONObject is also a Map, so
	 * without the cast the Map constructor would spread its entries into separate parameters.
	 */
	public ImportOrExportAction(String operation, JSONObject params) {
		super(operation, (Object) params);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
