/*
 * Reads lines of grade change points into a newly created vertical curve, then applies the design.
 * Each line is split by fieldSeparator and decoded with the exporter's fields. Success or error is
 * recorded in outObj.
 */
package cn.altarex.road.io;

import cn.altarex.io.AbsImporter;
import cn.altarex.io.Field;
import cn.altarex.io.Reader;
import cn.altarex.road.design.RoadManage;
import cn.altarex.road.design.VerticalCurveDesign;
import cn.altarex.road.design.impl.RoadManageImpl;
import cn.altarex.road.design.impl.VerticalCurveDesignImpl;
import cn.altarex.road.entitiy.GradeChangePoint;

import com.alibaba.fastjson.JSONObject;

public class VerticalCurveImporter extends AbsImporter {
	private RoadManage roadMgr = new RoadManageImpl();
	private String fieldSeparator;
	VerticalCurveDesign<GradeChangePoint> vertCurveDesign;

	public VerticalCurveImporter(Reader reader, String fieldSeparator) {
		super(reader);
		this.fieldSeparator = fieldSeparator;
		this.vertCurveDesign = new VerticalCurveDesignImpl();
	}

	@Override
	protected void onImport(JSONObject outObj) {
		try {
			// The curve record is created before any line is read, so even input with no lines
			// creates one.
			roadMgr.setVerticalCurveID(roadMgr.createRoadVerticalCurve());
			Field[] ioFieldArr = getDataItemIOFields();
			String line;
			while ((line = reader.readln()) != null) {
				GradeChangePoint data = decodeDataItem(GradeChangePoint.class,
						ioFieldArr, line.split(fieldSeparator));
				setReferenceValues(data);
				vertCurveDesign.saveData(data);
			}

			// Success is set before applyDesignData runs; the reader is closed here on success and
			// in the catch block on failure.
			setSuccuessCode(outObj);
			reader.close();
			vertCurveDesign.applyDesignData();
		} catch (Exception e) {
			e.printStackTrace();
			setErrorCode(outObj);
			try {
				reader.close();
			} catch (Exception closeEx) {
				closeEx.printStackTrace();
			}
		}
	}

	/**
	 * Hook for derived values; it does nothing for grade change points.
	 */
	protected void setReferenceValues(GradeChangePoint data) {

	}

	protected Field[] getDataItemIOFields() {
		return VerticalCurveExporter.dataIOFields;
	}
}
