/*
 * Creates the export file in the current task's folder under the system data path, wraps it in a
 * Writer and picks the Exporter class from the dataType code and request parameters. generateFile
 * finds the folder through getTaskLocation. It rejects names that leave that folder and replaces
 * any existing file with an empty one before an exporter is chosen.
 */
package cn.altarex.io;

import cn.altarex.gisbook.config.Config;
import cn.altarex.result.io.AreaCalculateResultExporter;
import cn.altarex.result.io.KMLExporter;
import cn.altarex.result.io.SurveyPointResultExporter;
import cn.altarex.road.io.CrossSectionExporter;
import cn.altarex.road.io.CrossSectionStakeResultExporter;
import cn.altarex.road.io.CrossSectionSurveyResultExporter;
import cn.altarex.road.io.HorizontalCurveExporter;
import cn.altarex.road.io.HorizontalCurveStakeResultExporter;
import cn.altarex.road.io.IODataType;
import cn.altarex.road.io.VerticalCurveExporter;
import cn.altarex.road.io.VerticalCurveStakeResultExporter;
import cn.altarex.web.ParameterMap;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.List;

public class ExporterBuilder implements IODataType {

	private File getTaskLocation( String taskCode) throws Exception{
		
		final String systemDataPath = new SystemParamManageImpl().selectValue(
				"SYSTEMDATAPATH").get("SYSTEMDATAPATH");
		
		// SYSTEMDATAPATH lies under the sdcard, as DriverAdaptor reads it.
		final File systemDataFile = new File(Config.SDCARD, systemDataPath);
		
		// The data root and the task folder must both exist already; neither is created here.
		if(!systemDataFile.exists()){
			throw new Exception();
		}

		final File exportPath = new File(systemDataFile.getPath() + "/" + taskCode);
		
		if(! exportPath.exists()){
			throw new Exception();
		}
			
		return exportPath;
		
	}
	
	
	
	/*
	 * 生成需要的输出文件结构
	 */
	protected File generateFile(final String fileName,final String fileType) throws Exception {

		final File currentTaskPath = getTaskLocation( new SystemParamManageImpl().getCurrentTaskCode());
		
		// The two parts are joined as they are, so fileName "pts" with fileType ".csv" gives
		// pts.csv.
		final File exportFile = new File(currentTaskPath.getPath() + "/" + fileName + fileType);
		
		// Canonical paths resolve ".." and links, so a name like "../x" is rejected; the trailing
		// separator also stops a sibling folder that merely starts with the task code.
		final String taskDirPath = currentTaskPath.getCanonicalPath() + File.separator;
		if (!exportFile.getCanonicalPath().startsWith(taskDirPath)) {
			throw new Exception();
		}
		
		// Removes an earlier export of the same name so the new file starts empty.
		exportFile.delete();
		exportFile.createNewFile();

		return exportFile;
	}

	public final Exporter build(final int dataType, final ParameterMap paramObj) throws Exception {
		final String fileName = paramObj.getString("fileName");
		final String fileType = paramObj.getString("fileType");

		// Runs before the switch, so the file exists even when no exporter matches.
		final File exportFile = generateFile(fileName,fileType);
		
		final Writer wr = new Writer(exportFile);

		Exporter exp = null;
		
		switch (dataType) {
		
		// 精测测量成果数据导出
		case 5: {
			exp = new SurveyPointResultExporter(wr, ",");
			break;
		}
		case 10:{
			exp = new KMLExporter(wr);
			break;
		}
		// 面积计算
		case 20: {
			final String taskName = paramObj.getString("taskName");
			final double area = paramObj.getDoubleValue("area");
			final double perimeter = paramObj.getDoubleValue("perimeter");
			final List<View_feature_pointTO> points = paramObj.parseObject("points",
					new TypeReference<List<View_feature_pointTO>>() {
					});

			exp = new AreaCalculateResultExporter(taskName, area, perimeter, points ,wr);
			break;
		}
		// 水平线型
		case 100: {
			final int method = paramObj.getIntValue("fromDesignMethod");
			// Only methods 0 and 1 choose an exporter; any other value leaves exp null.
			switch (method) {
			case 0:
				exp = new HorizontalCurveExporter.CrossingPointMethodExporter(wr);
				break;

			case 1:
				exp = new HorizontalCurveExporter.LineElementMethodExporter(wr);
				break;
			}

			break;
		}
		// 垂直曲线
		case 101: {
			exp = new VerticalCurveExporter(wr, ",");
			break;
		}
		case 102:{
			exp = new CrossSectionExporter(wr);
			break;
		}
		
		
		// 道路放样结果导出
		case 105: {
			exp = new HorizontalCurveStakeResultExporter(wr);
			break;
		}
		case 106: {
			exp = new VerticalCurveStakeResultExporter(wr);
			break;
		}
		case 107: {
			exp = new CrossSectionStakeResultExporter(wr, ",");
			break;
		}
		case 108: {
			exp = new CrossSectionSurveyResultExporter(wr, ",");
			break;
		}
			
		
		default:
			break;
		
		}
		// Null for unlisted dataType codes, so callers must check before calling exportData.
		return exp;
	}

}
