/*
 * Exports stored stake results page by page, with a header row, as name, stake number, x, y and z
 * columns. PageDataExporter calls queryData with the fixed filter pointType=21 and no ordering.
 * Before formatting, each RoadStakeResult becomes a HorizontalCurveStakeResult built from its
 * survey point's name and coordinates plus its own mileage.
 */
package cn.altarex.road.io;

import cn.altarex.io.Field;
import cn.altarex.io.Writer;
import cn.altarex.result.io.PageDataExporter;
import cn.altarex.result.io.PointFields;
import cn.altarex.road.result.RoadStakeResultManager;
import cn.altarex.road.result.RoadStakeResultManagerImpl;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.RoadStakeResult;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

public class HorizontalCurveStakeResultExporter extends
		PageDataExporter<HorizontalCurveStakeResult, RoadStakeResult> {
	private RoadStakeResultManager resultMgr = new RoadStakeResultManagerImpl();
	/**
	 * Mileage is printed through MileageToStakeNoFormatter rather than as a plain number.
	 */
	private Field[] exportFields = new Field[] { PointFields.NAME,
			new Field("mileage",
					FieldParserConfig.MileageToStakeNoFormatter.instance), PointFields.X,
			PointFields.Y, PointFields.Z };

	public HorizontalCurveStakeResultExporter(Writer writer) {
		super(writer);
	}

	@Override
	protected PageModel<RoadStakeResult> queryData(
			Class<RoadStakeResult> clazz, int pageNo, int pageSize,
			String strWhere, String orderBy) throws Exception {
		return resultMgr.queryData(clazz, pageNo, pageSize, strWhere, orderBy);
	}

	@Override
	protected Class<RoadStakeResult> getQueryDataType() {
		return RoadStakeResult.class;
	}

	@Override
	protected String getQueryPageDataWhere() {
		return "pointType=21";
	}

	@Override
	protected String getQueryPageDataOrderBy() {
		// Returning null leaves row order to resultMgr's query.
		return null;
	}

	@Override
	protected Field[] getIOFields() {
		return exportFields;
	}

	@Override
	protected HorizontalCurveStakeResult onBeforeFormatting(RoadStakeResult data) {
		View_feature_pointTO surveyPnt = data.getSurveyPoint();
		HorizontalCurveStakeResult result = new HorizontalCurveStakeResult(
				surveyPnt.getName(), data.getMileage(), surveyPnt.getX(),
				surveyPnt.getY(), surveyPnt.getZ());
		return result;
	}

	@Override
	protected boolean isWriteHeader() {
		return true;
	}
}
