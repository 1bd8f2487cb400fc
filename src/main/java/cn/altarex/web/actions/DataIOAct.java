/*
 * Dispatchable actions that pick an importer or exporter by the integer dataType parameter and
 * give it the full parameter map. Each returns the result as a JSON string, which SuperAction
 * writes unchanged.
 */
package cn.altarex.web.actions;

import cn.altarex.io.Exporter;
import cn.altarex.io.ExporterBuilder;
import cn.altarex.io.Importer;
import cn.altarex.io.ImporterBuilder;
import cn.altarex.web.ParameterMap;
import cn.altarex.web.SuperAction;

import com.AltaRex.framework.servlet.ParameterKeys;

public class DataIOAct extends SuperAction implements ParameterKeys.PK_ROAD, ParameterKeys.PK_IO {

	/**
	 * 导入数据 后台方法
	 */
	public String importData(ParameterMap parameterMap) throws Exception {

		// A missing dataType is read as 0 and still passed to the builder.
		int dataType = parameterMap.getIntValue("dataType");
		
		ImporterBuilder impBuilder = new ImporterBuilder();
		Importer imp = impBuilder.build(dataType, parameterMap);
		return imp.importData().toJSONString();
	}

	/**
	 * 导出数据 后台方法
	 */
	public String exportData(ParameterMap parameterMap) throws Exception {

		int dataType = parameterMap.getIntValue("dataType");
		ExporterBuilder expBuilder = new ExporterBuilder();
		Exporter exp = expBuilder.build(dataType, parameterMap);
		return exp.exportData().toJSONString();
	}
}
