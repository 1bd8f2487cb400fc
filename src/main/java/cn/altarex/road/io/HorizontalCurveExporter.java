/*
 * Writes a horizontal curve design as text in three parts: the design method number on the first
 * line, the begin point on the second, then one line per data item. onExport drives the flow. It
 * gets the items from getExportData and the begin point from getStartPoint, then formats each with
 * getDataItem using a field array that the subclass supplies. The line-element subclass uses
 * design method 1 and asks the design for its begin point separately. The crossing-point subclass
 * uses method 0, picks the begin point out of the same point list and leaves it out of the item
 * lines.
 */
package cn.altarex.road.io;

import cn.altarex.entity.ResultData;
import cn.altarex.io.AbsExporter;
import cn.altarex.io.Field;
import cn.altarex.io.Writer;
import cn.altarex.road.design.HorizontalCurveDesign;
import cn.altarex.road.design.HorizontalCurveDesignFactory;
import cn.altarex.road.entitiy.CrossingPoint;
import cn.altarex.road.entitiy.LineElement;
import cn.altarex.road.entitiy.RoadBeginPoint;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The type parameters name the begin-point class and the item class. The design obtained for the
 * method number is cast to them unchecked, so a subclass must pass a method whose design handles
 * those types.
 */
public abstract class HorizontalCurveExporter<BeginPointType, DataType>
		extends AbsExporter {
	protected String fieldSeparator = ",";
	/**
	 * Design method number, written as the first output line; HorizontalCurveImporter rejects a
	 * file whose first line differs from its own method number.
	 */
	protected int method;
	protected HorizontalCurveDesign<BeginPointType, DataType> curveDesign;

	public HorizontalCurveExporter(Writer writer, int method) {
		super(writer);
		this.method = method;
		this.curveDesign = (HorizontalCurveDesign<BeginPointType, DataType>) HorizontalCurveDesignFactory
				.getDesignMethod(method);
	}

	@Override
	protected void onExport(JSONObject outObj) throws Exception {
		try {
			List<DataType> dataList = getExportData();
			Field[] ioFieldArr = getDataItemIOFields();
			Field[] beginPointFieldArr = getBeginPointIOFields();
			// The method number goes first so the importer can check it before parsing anything
			// else.
			writer.writeln(method);
			writer.writeln(getDataItem(beginPointFieldArr, fieldSeparator,
					getStartPoint()).toString());
			// Items are written in list order; an empty list still yields the two header lines.
			for (DataType t : dataList) {
				writer.writeln(getDataItem(ioFieldArr, fieldSeparator, t)
						.toString());
			}
		} finally {
			// The writer is closed when the export ends, whether or not it succeeds, so each
			// exporter instance can export only once.
			writer.close();
		}
	}

	protected List<DataType> getExportData() throws NotHaveDataException {
		// The design returns JSON text. It is parsed to ResultData, its "data" array is serialized
		// again and parsed as a list of getDataType(), so the JSON keys must match that class's
		// properties.
		ResultData resData = JSON.parseObject(curveDesign.getAll(),
				ResultData.class);
		List<DataType> dataList = JSON.parseArray(
				resData.getData("data", JSONArray.class).toJSONString(),
				getDataType());
		return dataList;
	}

	protected abstract BeginPointType getStartPoint()
			throws NotHaveDataException;

	protected abstract Class<DataType> getDataType();

	protected abstract Field[] getDataItemIOFields();

	protected abstract Field[] getBeginPointIOFields();

	protected abstract String getStartPointMileage()
			throws NotHaveDataException, Exception;

	public static class LineElementMethodExporter extends
			HorizontalCurveExporter<RoadBeginPoint, LineElement> {
		/**
		 * Column order of an item line. LineElementMethodImporter reads with this same array, so
		 * reordering or changing it changes both writing and reading.
		 */
		public static Field[] ioFields = new Field[] {
				new Field("ltype", LineElementTypeFormatter.instance),
				new Field("startRadius", FieldParserConfig.DoubleFormatter.instance),
				new Field("endRadius", FieldParserConfig.DoubleFormatter.instance),
				new Field("length", FieldParserConfig.DoubleFormatter.instance),
				new Field("orientation", FieldParserConfig.IntegerFormatter.instance), };
		/**
		 * Begin-point columns, also shared with the importer; azimuth goes through LatLotFormatter
		 * and the rest are written as doubles.
		 */
		public static Field[] beginPntIOFields = new Field[] {
				new Field("x", FieldParserConfig.DoubleFormatter.instance),
				new Field("y", FieldParserConfig.DoubleFormatter.instance),
				new Field("azimuth", FieldParserConfig.LatLotFormatter.instance),
				new Field("mileage", FieldParserConfig.DoubleFormatter.instance) };

		public LineElementMethodExporter(Writer writer) {
			// Defaults to design method 1, the number LineElementMethodImporter expects.
			this(writer, 1);
		}

		public LineElementMethodExporter(Writer writer, int method) {
			super(writer, method);
		}

		@Override
		protected Field[] getDataItemIOFields() {
			return ioFields;
		}

		@Override
		protected RoadBeginPoint getStartPoint() throws NotHaveDataException {
			ResultData res = JSON.parseObject(
					curveDesign.getRoadBeginPoint(), ResultData.class);
			// An unsuccessful result becomes NotHaveDataException, which leaves onExport through
			// its finally block after the writer is closed.
			if (!res.isSuccess())
				throw new NotHaveDataException();
			return res.getResult(RoadBeginPoint.class);
		}

		@Override
		protected String getStartPointMileage() throws NotHaveDataException,
				Exception {
			// Throws NotHaveDataException through getStartPoint when the design reports no begin
			// point.
			return NumberFormatUtil.formatNormalDouble(getStartPoint()
					.getMileage());
		}

		@Override
		protected Class<LineElement> getDataType() {
			return LineElement.class;
		}

		@Override
		protected Field[] getBeginPointIOFields() {
			return beginPntIOFields;
		}
	}

	public static class CrossingPointMethodExporter extends
			HorizontalCurveExporter<CrossingPoint, CrossingPoint> {
		/**
		 * Item columns for crossing points; name has no formatter and ptype is not written, since
		 * CrossingPointMethodImporter derives ptype from radius, ls1 and ls2.
		 */
		public static Field[] ioFields = new Field[] {
				new Field("name", null),
				new Field("x", FieldParserConfig.DoubleFormatter.instance),
				new Field("y", FieldParserConfig.DoubleFormatter.instance),
				new Field("radius", FieldParserConfig.DoubleFormatter.instance),
				new Field("ls1", FieldParserConfig.DoubleFormatter.instance),
				new Field("ls2", FieldParserConfig.DoubleFormatter.instance), };
		public static Field[] beginPntIOFields = new Field[] {
				new Field("name", null),
				new Field("x", FieldParserConfig.DoubleFormatter.instance),
				new Field("y", FieldParserConfig.DoubleFormatter.instance),
				new Field("mileage", FieldParserConfig.DoubleFormatter.instance) };

		public CrossingPointMethodExporter(Writer writer) {
			// The two-argument constructor is private, so crossing-point exports always use method
			// 0, matching CrossingPointMethodImporter.
			this(writer, 0);
		}

		private CrossingPointMethodExporter(Writer writer, int method) {
			super(writer, method);
		}

		@Override
		protected CrossingPoint getStartPoint() throws NotHaveDataException {
			// Loads the whole list again and returns its first point whose ptype is 0, or null if
			// there is none, so the begin-point line and the item lines come from two separate
			// getAll calls.
			return getStartPoint(getAllData());
		}

		/** 返回去掉起点后的全部交点 **/
		private List<CrossingPoint> getDataNotContainBeginPoint()
				throws NotHaveDataException {
			List<CrossingPoint> dataList = getAllData();
			CrossingPoint beginPnt = getStartPoint(dataList);
			// remove(Object) deletes the begin point found in this same list; when no point has
			// ptype 0 it is given null and removes nothing unless the list holds a null element,
			// so every point is written as an item.
			dataList.remove(beginPnt);
			return dataList;
		}

		/**
		 * Same parsing as the base getExportData, kept separate so getStartPoint and
		 * getDataNotContainBeginPoint can read the list with the begin point still in it.
		 */
		protected List<CrossingPoint> getAllData() {
			ResultData resData = JSON.parseObject(curveDesign.getAll(),
					ResultData.class);
			List<CrossingPoint> dataList = JSON.parseArray(
					resData.getData("data", JSONArray.class).toJSONString(),
					getDataType());
			return dataList;
		}

		@Override
		protected List<CrossingPoint> getExportData()
				throws NotHaveDataException {
			return getDataNotContainBeginPoint();
		}

		@Override
		protected String getStartPointMileage() throws Exception {
			return NumberFormatUtil.formatNormalDouble(getStartPoint()
					.getMileage());
		}

		/** 第一个类型为0的交点即起点 **/
		private CrossingPoint getStartPoint(List<CrossingPoint> dataList) {
			// Only the first ptype-0 point counts; with several, the earliest is the begin point
			// and the others stay among the items.
			if (dataList != null) {
				for (CrossingPoint point : dataList) {
					if (point.getPtype() == 0)
						return point;
				}
			}
			return null;
		}

		@Override
		protected Field[] getDataItemIOFields() {
			return ioFields;
		}

		@Override
		protected Class<CrossingPoint> getDataType() {
			return CrossingPoint.class;
		}

		@Override
		protected Field[] getBeginPointIOFields() {
			return beginPntIOFields;
		}
	}
}
