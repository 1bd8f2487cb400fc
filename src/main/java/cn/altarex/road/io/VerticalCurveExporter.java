/*
 * Writes every grade change point of the vertical curve design as one line of mileage as stake
 * number, z, radius, i1 and i2. Unlike the horizontal exporter, it writes no method or begin-point
 * line, so VerticalCurveImporter reads every line as a point using the same dataIOFields.
 */
package cn.altarex.road.io;

import cn.altarex.entity.ResultData;
import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.Writer;
import cn.altarex.result.io.PointFields;
import cn.altarex.road.design.VerticalCurveDesign;
import cn.altarex.road.design.impl.VerticalCurveDesignImpl;
import cn.altarex.road.entitiy.GradeChangePoint;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class VerticalCurveExporter extends AbsExporter {
	/**
	 * Shared with VerticalCurveImporter; changing the order changes the file layout in both
	 * directions.
	 */
	public static final Field[] dataIOFields = new Field[] {
			new Field("mileage", FieldParserConfig.MileageToStakeNoFormatter.instance),
			PointFields.Z,
			new Field("radius", FieldParserConfig.DoubleFormatter.instance),
			new Field("i1", FieldParserConfig.DoubleFormatter.instance),
			new Field("i2", FieldParserConfig.DoubleFormatter.instance) };
	protected String fieldSeparator = ",";
	protected VerticalCurveDesign curveDesign;

	public VerticalCurveExporter(Writer writer, String fieldSeparator) {
		super(writer);
		// The constructor argument replaces the comma default.
		this.fieldSeparator = fieldSeparator;
		this.curveDesign = new VerticalCurveDesignImpl();
	}

	@Override
	protected void onExport(JSONObject outObj) throws Exception {
		try {
			List<GradeChangePoint> dataList = getExportData();
			Field[] ioFieldArr = getDataItemIOFields();
			for (GradeChangePoint t : dataList) {
				writer.writeln(getDataItem(ioFieldArr, fieldSeparator, t)
						.toString());
			}
		} finally {
			writer.close();
		}
	}

	protected List<GradeChangePoint> getExportData() throws NotHaveDataException {
		// Parses the design's JSON result and re-parses its data array as GradeChangePoint, so the
		// lines follow the order of that array.
		ResultData resData = JSON.parseObject(curveDesign.getAll(),
				ResultData.class);
		List<GradeChangePoint> dataList = JSON.parseArray(
				resData.getData("data", JSONArray.class).toJSONString(),
				getDataType());
		return dataList;
	}

	protected Class<GradeChangePoint> getDataType() {
		return GradeChangePoint.class;
	}

	protected Field[] getDataItemIOFields() {
		return dataIOFields;
	}
}
