/*
 * Reads a horizontal curve file in the layout HorizontalCurveExporter writes and stores it as a
 * new curve. onImport checks the first line against the subclass's design method and decodes the
 * begin point from the next line. It then decodes each following line as an item, lets the
 * subclass fill derived values, and saves it through the design for that method. outObj receives
 * -2 for a method mismatch or an empty begin-point line, the error code for any other exception,
 * and otherwise the success code.
 */
package cn.altarex.road.io;

import cn.altarex.io.AbsImporter;
import cn.altarex.io.Field;
import cn.altarex.io.Reader;
import cn.altarex.road.design.HorizontalCurveDesign;
import cn.altarex.road.design.HorizontalCurveDesignFactory;
import cn.altarex.road.design.RoadManage;
import cn.altarex.road.design.impl.RoadManageImpl;
import cn.altarex.road.entitiy.CrossingPoint;
import cn.altarex.road.entitiy.LineElement;
import cn.altarex.road.entitiy.RoadBeginPoint;

import com.AltaRex.framework.util.TextUtil;
import com.alibaba.fastjson.JSONObject;

public abstract class HorizontalCurveImporter<BeginPointType, DataType>
		extends AbsImporter {
	/**
	 * Used only to create the curve record and make it current before anything is saved.
	 */
	private RoadManage roadMgr = new RoadManageImpl();
	private String fieldSeparator;

	public HorizontalCurveImporter(Reader reader, String fieldSeparator) {
		super(reader);
		this.fieldSeparator = fieldSeparator;
	}

	@Override
	protected void onImport(JSONObject outObj) {
		try {
			String row1 = reader.readln();
			int method = 0;
			try {
				// A missing or non-numeric first line makes Integer.valueOf throw, which is
				// handled like a mismatch: code -2 is set and nothing is created.
				method = Integer.valueOf(row1);
				if (method != getFromDesignMethod())
					throw new Exception("operationMehtod:"
							+ getFromDesignMethod() + ", dataMethod:" + method);
			} catch (Exception e) {
				e.printStackTrace();
				outObj.put("code", -2);
				return;
			}

			Field[] beginPointFields = getBeginPointIOFields();
			String row3 = reader.readln();
			// An empty begin-point line stops the import with -2 before any curve record is
			// created.
			if (!TextUtil.isEmpty(row3)) {
				// The new curve is made current before the design is obtained, so the points saved
				// below go to it.
				roadMgr.setHorizontalCurveID(roadMgr
						.createRoadHorizontalCurve(method));
				HorizontalCurveDesign<BeginPointType, DataType> horzDesign = (HorizontalCurveDesign<BeginPointType, DataType>) HorizontalCurveDesignFactory
						.getDesignMethod(method);

				BeginPointType beginPnt = decodeDataItem(getBeginPointType(),
						beginPointFields, row3.split(fieldSeparator));
				updateBeginPoint(horzDesign, beginPnt);

				Field[] ioFieldArr = getDataItemIOFields();
				String line;
				while ((line = reader.readln()) != null) {
					DataType data = decodeDataItem(getDataType(), ioFieldArr,
							line.split(fieldSeparator));
					// Derived values are set before each save; the begin point skips this step.
					setReferenceValues(data);
					horzDesign.saveData(data);
				}

				// The success code is set before applyDesignData runs, so if that call throws, the
				// catch block still runs setErrorCode afterwards.
				setSuccuessCode(outObj);
				reader.close();
				horzDesign.applyDesignData();
			} else {
				setCode(outObj, -2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setErrorCode(outObj);
		} finally {
			try {
				// Closing again in finally covers the early return and the error paths; exceptions
				// from this second close are ignored.
				reader.close();
			} catch (Exception ignored) {
			}
		}
	}

	protected abstract Class<BeginPointType> getBeginPointType();

	protected abstract Class<DataType> getDataType();

	protected abstract void setReferenceValues(DataType data);

	protected abstract Field[] getDataItemIOFields();

	protected abstract Field[] getBeginPointIOFields();

	protected abstract void updateBeginPoint(
			HorizontalCurveDesign<BeginPointType, DataType> horzDesign,
			BeginPointType beginPnt);

	protected abstract int getFromDesignMethod();

	public static class LineElementMethodImporter extends
			HorizontalCurveImporter<RoadBeginPoint, LineElement> {
		public LineElementMethodImporter(Reader reader, String fieldSeparator) {
			super(reader, fieldSeparator);
		}

		@Override
		protected Field[] getBeginPointIOFields() {
			// Reuses the exporter's arrays so both directions share one column layout.
			return HorizontalCurveExporter.LineElementMethodExporter.beginPntIOFields;
		}

		@Override
		protected Field[] getDataItemIOFields() {
			return HorizontalCurveExporter.LineElementMethodExporter.ioFields;
		}

		@Override
		protected Class<LineElement> getDataType() {
			return LineElement.class;
		}

		@Override
		protected void setReferenceValues(LineElement data) {

		}

		@Override
		protected Class<RoadBeginPoint> getBeginPointType() {
			return RoadBeginPoint.class;
		}

		@Override
		protected void updateBeginPoint(
				HorizontalCurveDesign<RoadBeginPoint, LineElement> horzDesign,
				RoadBeginPoint beginPnt) {
			horzDesign.updateBeginPoint(beginPnt);
		}

		@Override
		protected int getFromDesignMethod() {
			return 1;
		}
	}

	public static class CrossingPointMethodImporter extends
			HorizontalCurveImporter<CrossingPoint, CrossingPoint> {
		public CrossingPointMethodImporter(Reader reader, String fieldSeparator) {
			super(reader, fieldSeparator);
		}

		@Override
		protected Field[] getBeginPointIOFields() {
			return HorizontalCurveExporter.CrossingPointMethodExporter.beginPntIOFields;
		}

		@Override
		protected Field[] getDataItemIOFields() {
			return HorizontalCurveExporter.CrossingPointMethodExporter.ioFields;
		}

		@Override
		protected Class<CrossingPoint> getDataType() {
			return CrossingPoint.class;
		}

		@Override
		protected void setReferenceValues(CrossingPoint data) {
			int ctype;
			// Example: radius 500 with ls1 and ls2 both 0 gives ptype 2, radius 500 with ls1 60
			// gives 3, and all three at 0 gives 4. Ptype 0, which the exporter treats as the begin
			// point, is never set here.
			if (data.getRadius() == 0 && data.getLs1() == 0
					&& data.getLs2() == 0)
				ctype = 4;
			else if (data.getLs1() == 0 && data.getLs2() == 0)
				ctype = 2;
			else
				ctype = 3;
			data.setPtype(ctype);
		}

		@Override
		protected Class<CrossingPoint> getBeginPointType() {
			return CrossingPoint.class;
		}

		@Override
		protected void updateBeginPoint(
				HorizontalCurveDesign<CrossingPoint, CrossingPoint> horzDesign,
				CrossingPoint beginPnt) {
			// The begin point is saved as an ordinary point and does not pass through
			// setReferenceValues.
			horzDesign.saveData(beginPnt);
		}

		@Override
		protected int getFromDesignMethod() {
			return 0;
		}
	}
}
