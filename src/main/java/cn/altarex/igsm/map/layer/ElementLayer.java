/*
 * Abstract base for the app's map graphics layers, each created in the Web Mercator reference with
 * the map's full extent. It supplies default point, solid line, dashed line and text symbols, and
 * converts framework points to map points. It keeps Graphic objects usable by uid: addGraphic
 * writes the assigned uid back so updateGraphic can find it later. Helpers fill polygons with
 * circle or arc vertices, offset label positions in screen pixels and rotate a point about the map
 * center.
 */
package cn.altarex.igsm.map.layer;

import android.graphics.Color;
import android.util.Log;
import android.util.SparseIntArray;

import cn.altarex.igsm.map.ArcgisMapUtil;
import cn.altarex.igsm.map.api.MyTextSymbol;
import cn.altarex.igsm.util.UnitTransformUtil;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.Symbol;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public abstract class ElementLayer extends GraphicsLayer{
	private static final String TAG = ElementLayer.class.getSimpleName();
	public static final SpatialReference sr  = SpatialReference
			.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE);
	
	//TODO 抽出默认样式到全局变量中
	protected SimpleMarkerSymbol mPointSymbol = new SimpleMarkerSymbol(
			Color.BLACK, 4, SimpleMarkerSymbol.STYLE.CIRCLE);
	protected SimpleLineSymbol mLineSymbol = new SimpleLineSymbol(Color.BLACK,
			1, SimpleLineSymbol.STYLE.SOLID);
	protected SimpleLineSymbol mVirtualLineSymbol = new SimpleLineSymbol(
			Color.BLACK, 1, SimpleLineSymbol.STYLE.DASH);
	protected  MyTextSymbol mTextSymbol = new MyTextSymbol(16, "",
			Color.BLACK);
	
	protected double textOffset = 0; //文本标注偏移量，屏幕像素
	
	protected MapView mMapView;

	public ElementLayer(MapView map) {
		super(sr, ArcgisMapUtil.FULL_EXTENT);
		mMapView = map;
		// Eight dp converted to screen pixels for this device.
		textOffset = UnitTransformUtil.dip2px(mMapView.getContext().getApplicationContext(), 8);
	}

	/**
	 * 返回用于绘制的点
	 */
	public final Point pointToGeoPoint(com.AltaRex.framework.entity.Point p) { 
		if (p == null)
			return null;
		SpatialReference sr = getSpatialReference();
		return ArcgisMapUtil.pointToGeoPoint(p, sr);
	}

	protected void updateGraphic(Graphic g, Geometry geo) {
		int uid = g.getUid();
		// A uid of zero or less is treated as not yet added, so the graphic is added first and
		// then updated by its new uid.
		if(uid <= 0){
			uid = addGraphic(g);   
			getGraphic(uid);
		}
		updateGraphic(uid, geo);
	}
	
	protected void updateGraphic(Graphic g, Symbol symbol) {
		updateGraphic(g.getUid(), symbol);
	}

	@Override
	public int addGraphic(Graphic graphic) {
		int retVal = super.addGraphic(graphic);
		// 通过反射把新分配的uid写回Graphic
		try {
			// Later getUid calls, such as the one in updateGraphic(Graphic, ...), rely on this
			// field; a failure is only printed and the uid is still returned.
			Field f = Graphic.class.getDeclaredField("uid");
			f.setAccessible(true);
			f.set(graphic, retVal);
			f.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	protected void setGraphicsVisible(Integer[] ids
			, boolean visible){
		for (int i = 0; i < ids.length; i++) {
			setGraphicVisible(ids[i], visible);
		}
	}
	
	/**
	 * 逐个Graphic删除一堆Graphic
	 */
	protected void removeGraphics(Integer[] ids){
		for (int i = 0; i < ids.length; i++) {
			removeGraphic(ids[i]);
		}
	}

	protected void removeGraphics(SparseIntArray ids) {
		if(ids == null || ids.size() == 0) return;
		// Removes by the stored values, which are graphic uids; keys are ignored and the array is
		// not cleared.
		for (int i = 0; i < ids.size(); i++) {
			removeGraphic(ids.valueAt(i));
		}
	}
	
	protected void getCircle(Point center, double radius, Polygon circle){
		// Leaves the polygon empty when the center is null, empty or invalid; otherwise it gets
		// 360 vertices.
		circle.setEmpty();
		Point[] points = getCirclePoints(center, radius);
		if(points == null) return;
		circle.startPath(points[0]);
		for (int i = 1; i < points.length; i++) {
			circle.lineTo(points[i]);
		}
	}
	
	protected void getArc(Point center, double radius, Point startPnt, Point endPnt, 
			Polygon arc){
		arc.setEmpty();
		// Sweeps from the direction of startPnt to that of endPnt as seen from center.
		List<Point> points = getArcPoints(center, radius, startPnt, endPnt, 360);
		if(points == null) return;
		arc.startPath(points.get(0));
		for (int i = 1; i < points.size(); i++) {
			arc.lineTo(points.get(i));
		}
	}
	
	private Point[] getCirclePoints(Point center, double radius){
		if(center == null || center.isEmpty() 
				|| !center.isValid()) return null;
		int pnts = 360;
		return getArcPoints(center, radius, 0, Math.PI * 2, pnts)
				.toArray(new Point[pnts]);
	}
	
	private List<Point> getArcPoints(Point center, double radius, 
			Point startPnt, Point endPnt, int points){
		// atan2 of center minus point, plus pi, is the direction from center to point,
		// counterclockwise from east, in (0, 2pi]; e.g. center (0,0), start (1,0) gives 2pi and
		// end (0,1) gives pi/2, so the sweep runs down through south and west.
		double startRad = Math.atan2(center.getY() - startPnt.getY(), center.getX() - startPnt.getX()) + Math.PI; //设正东为0度基准
		double endRad = Math.atan2(center.getY() - endPnt.getY(), center.getX() - endPnt.getX()) + Math.PI;
		return getArcPoints(center, radius, startRad, endRad, points);
	}
	
	private List<Point> getArcPoints(Point center, double radius, 
			double startRadians, double endRadians, int points){
		if (center == null || center.isEmpty()
				|| !center.isValid()) return null;
		List<Point> pnts = new LinkedList<Point>();
		// The step may be negative. Since i runs only to points minus one, the end angle itself is
		// excluded: 0 to 2pi with 360 points steps one degree, and the last vertex sits at 359.
		double offset = (endRadians - startRadians) / points;
		double rad, sin, cos, x, y;
		for (int i = 0; i < points; i++) {
			rad = startRadians + i * offset;
			sin = Math.sin(rad);
			cos = Math.cos(rad);
			x = center.getX() + radius * cos;
			y = center.getY() + radius * sin;
			pnts.add(new Point(x, y));
		}
		return pnts;
	}
	
	protected Point getTextOffsetPoint(Point mapPnt){
		Point screenPnt = mMapView.toScreenPoint(mapPnt);
		// Returns the map point unchanged when it has no valid screen position.
		if(screenPnt == null 
				|| !screenPnt.isValid()) return mapPnt;
		screenPnt.setX(screenPnt.getX() + textOffset);
		screenPnt.setY(screenPnt.getY() + textOffset);
		return mMapView.toMapPoint(screenPnt);
	}
	
	protected Point calcRotateBeforePoint(Point rotatedPnt){
	    double ang = Math.toRadians(mMapView.getRotationAngle());
	    Point centerPnt = mMapView.getCenter();
	    Log.d(TAG, "mapAngle:" + ang);
	    // Rotates by the map's angle about its center; at 90 degrees with center (0,0), the point
	    // (1,0) becomes (0,1).
	    double bx = (rotatedPnt.getX() - centerPnt.getX()) * Math.cos(ang) - (rotatedPnt.getY() - centerPnt.getY()) * Math.sin(ang) + centerPnt.getX();
	    double by = (rotatedPnt.getX() - centerPnt.getX()) * Math.sin(ang) + (rotatedPnt.getY() - centerPnt.getY()) * Math.cos(ang) + centerPnt.getY();
	    return new Point(bx, by);
	}
}
