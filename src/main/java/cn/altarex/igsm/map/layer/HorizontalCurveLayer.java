/*
 * Draws a road centerline as one solid polyline through stake points and marks its major points
 * with dots and name labels. Each call to addRoadPoints or addMajorPoints replaces the previous
 * drawing of that kind and reuses the same two graphics. Labels are separate text graphics whose
 * uids are kept in majorPointTextIds so they can be removed on the next call.
 */
package cn.altarex.igsm.map.layer;

import android.util.Log;
import android.util.SparseIntArray;

import cn.altarex.road.entitiy.StakePoint;

import com.esri.android.map.MapView;
import com.esri.core.geometry.MultiPoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

/**
 * 道路中心线和主点
 */
public class HorizontalCurveLayer extends ElementLayer{
	private static final String TAG = HorizontalCurveLayer.class.getSimpleName();
	private Polyline mRoadPloyLine = new Polyline(); //包括直线、曲线的道路路线
	private Graphic roadGraphic = new Graphic(mRoadPloyLine, mLineSymbol);

	private MultiPoint majorPoints = new MultiPoint();
	private Graphic majorPointsGraphic = new Graphic(majorPoints, mPointSymbol);
	private SparseIntArray majorPointTextIds = new SparseIntArray();
	
	public HorizontalCurveLayer(MapView map) {
		super(map);
		addGraphic(roadGraphic);
		addGraphic(majorPointsGraphic);
	}
	
	/**
	 * TODO 应该支持各种形式的绘制，不仅只绘制polyline
	 */
	private void drawRoad(List<StakePoint> pnts) {
		// Null or empty input leaves the current road as drawn, while a single point clears it.
		if (pnts == null || pnts.isEmpty()) return;
		this.mRoadPloyLine.setEmpty();
		int len = pnts.size();
		if (len == 1) {
			updateGraphic(roadGraphic, mRoadPloyLine);
			return;
		}
		Point startGeoPnt = pointToGeoPoint(pnts.get(0));
		Log.d(TAG, "roadBegin:" + startGeoPnt);
		this.mRoadPloyLine.startPath(startGeoPnt);
		for (int i = 1; i < len; i++) {
			Point p = pointToGeoPoint(pnts.get(i));
			this.mRoadPloyLine.lineTo(p);
		}
		updateGraphic(roadGraphic, mRoadPloyLine);
	}

	public void addRoadPoints(List<StakePoint> pnts){
		drawRoad(pnts);
	}
	
	/**
	 * Returns a new list of the polyline's vertices, empty rather than null when no road is drawn.
	 */
	public List<Point> getRoadPoints(){
		List<Point> pnts = new ArrayList<Point>();
		if(!mRoadPloyLine.isEmpty()){
			int len = mRoadPloyLine.getPointCount();
			for (int i = 0; i < len; i++) {
				pnts.add(mRoadPloyLine.getPoint(i));
			}
		}
		return pnts;
	}
	
	public void addMajorPoints(List<StakePoint> pnts){
		if(pnts == null || pnts.isEmpty()) return;
		this.majorPoints.setEmpty();
		
		// Label graphics from the previous call are removed by uid before new ones are added; keys
		// are the point indices, so put overwrites them.
		removeGraphics(majorPointTextIds);
		
		int len = pnts.size();
		com.AltaRex.framework.entity.Point pnt;
		Point geoPnt;
		for (int i = 0; i < len; i++) {
			pnt = pnts.get(i);
			geoPnt = pointToGeoPoint(pnt);
			if(i == 0){
				Log.d(TAG, "majorBegin:" + geoPnt);
			}
			this.majorPoints.add(geoPnt);
			this.majorPointTextIds.put(i, addGraphic(new Graphic(geoPnt, mTextSymbol.setText(pnt.getName()))));
		}
		updateGraphic(majorPointsGraphic, majorPoints);
	}
}
