package cn.altarex.igsm.map;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import cn.altarex.igsm.R;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 *  a full view tool class for {@link MapView}<br/>
 *  FullView will fit extent to all graphics that add to the class.
 */
public class FullView {
	
	private float mSurveyToolbarHeight;
	/**
	 * Static, so setting toolbar visibility on one FullView changes the bottom padding of every
	 * instance.
	 */
	private static float mMapBottomPadding;
	private float mMapPadding;

	private List<Point> allGraphicList=new ArrayList<Point>();
	private MapView mapView;

	/**
	 * construct a FullView class by a {@link MapView}.
	 * @param mapView the {@link MapView}.
	 */
	public FullView(MapView mapView) {
		this.mapView=mapView;
        Resources res = mapView.getResources();
        mMapPadding = res.getDimension(R.dimen.map_toolbar_width);
        mSurveyToolbarHeight = res.getDimension(R.dimen.survey_toolbar_height);
	}

	/**
	 * add a graphic that convert to a Point to the class.
	 * @param geoPnt a Point that compute extent.
	 */
	public void addGraphic(com.esri.core.geometry.Point geoPnt) {
		if(geoPnt==null || geoPnt.isEmpty() || !geoPnt.isValid()){
			return;
		}
		Point screenPnt = mapView.toScreenPoint(geoPnt);
		if(screenPnt==null || screenPnt.isEmpty() || !screenPnt.isValid()){
			return;
		}
        // Kept in screen pixels converted with the map's extent at add time; panning or zooming
        // afterwards leaves them stale.
        allGraphicList.add(screenPnt);
	}
	
	/**
	 * add points to create full view.
	 */
	public void addGraphic(List<com.esri.core.geometry.Point> geoPnts) { 
		if(geoPnts==null || geoPnts.isEmpty()){
			return;
		}
		for (com.esri.core.geometry.Point point : geoPnts) {
			 addGraphic(point);
		}
		
	}
	
	/**
	 * clear the all graphic that have add to this gralphic.
	 */
	public void clear() {
		allGraphicList.clear();
	}

	/**
	 * compute the fit scale for full view based on content set.
	 * @return
	 */
	public double calculateScale() {
		// calculate leftbottompoint and righttoppoint
		Point[] pntArr = calculateLeftBottomAndRightTopPoint();
		double scale;
		if (pntArr == null) {
			// No points: keep the current scale.
			scale = mapView.getScale();
		} else {
			Point leftBottomPnt = pntArr[0];
			Point rightTopPnt = pntArr[1];
			scale = calcPanoramaMapScale(leftBottomPnt, rightTopPnt);//peraonorama
		}
		return scale;
	}

	/**
	 * move to center and use the newScale for zoom the map.
	 * @param newScale
	 */
	public void moveToCenterAndZoom(double newScale) {
		Point centerPnt = calcCenter();
		if (centerPnt != null) {
			Log.d("ArcgisMap", "fullview:[center:" + centerPnt + ",scale:"
					+ String.valueOf(newScale) + "]");
			mapView.centerAt(centerPnt,false);
			// Center first, then scale, both without animation.
			mapView.setScale(newScale,false);
		}
	}

	/**
	 *  calculate the center point.
	 * @return
	 */
	public Point calcCenter() {
		Point[] pntArr = calculateLeftBottomAndRightTopPoint();
		if (pntArr == null) {
			return null;
		}
		Point leftTopPnt = pntArr[0];
		Point rightBottomPnt = pntArr[1];
		Point pxCenterPnt;
		// Only one point was added, so it is the center itself.
		if (rightBottomPnt == null) {
			pxCenterPnt = leftTopPnt;
		} else {
			pxCenterPnt = ArcgisMapUtil.getCenterPoint(leftTopPnt, rightBottomPnt);
		}
		//fix center the pxCenterPnt based on current MapView's size and corner.
		Rect rect = getMapUserVisibleRect();
		// With the toolbar showing and the center in the lower half, shift down by half of (bottom
		// padding minus side padding). Example: 120 and 40 px give 40 px.
		if (mMapBottomPadding != 0 && pxCenterPnt.getY() > rect.bottom / 2) {
			pxCenterPnt.setY((pxCenterPnt.getY() + (mMapBottomPadding - mMapPadding) / 2));
		}
		return mapView.toMapPoint(pxCenterPnt);
	}

	/**
	 * calculate the screen center scale.
	 * @param leftTopScreenPnt the screen left point.
	 * @param rightBottomScreenPnt the screen bottom point.
	 * @return
	 */
	private double calcPanoramaMapScale(Point leftTopScreenPnt, Point rightBottomScreenPnt) {
		double scale;
		// A single point has no box to fit, so use MAX_SCALE.
		if ((leftTopScreenPnt == null && rightBottomScreenPnt == null) || (leftTopScreenPnt != null && rightBottomScreenPnt == null)) {
			scale = ArcgisMapView.MAX_SCALE;
		} else {
			Rect rect = getMapUserVisibleRect();
			int boxWidth = rect.right - rect.left;
			int boxHeight = rect.bottom - rect.top;
			double boxMin = (double)Math.min(boxWidth, boxHeight);
			
			double coordBoxWidth = Math.abs(rightBottomScreenPnt.getX() - leftTopScreenPnt.getX());
			double coordBoxHeight = Math.abs(rightBottomScreenPnt.getY() - leftTopScreenPnt.getY());
			double coordBoxMax = Math.max(coordBoxWidth, coordBoxHeight);
			// Box-to-view ratio applied to the current scale. Example: a 400 px box in an 800 px
			// short side at scale 1000 gives 500.
			scale = coordBoxMax / boxMin;
			scale *= mapView.getScale();
			// Points at one screen position have no box to fit, so use MAX_SCALE as for one point.
			if (coordBoxMax == 0) {
				scale = ArcgisMapView.MAX_SCALE;
			}
		}
		return scale;
	}

	/**
	 * get current MapView's user visible rect.
	 * @return
	 */
	private Rect getMapUserVisibleRect(){
		Rect r = new Rect();
		mapView.getLocalVisibleRect(r);
		// Sides and top use the toolbar-width padding; the bottom uses the survey toolbar height,
		// 0 while it is hidden.
		r.left += mMapPadding;
		r.top += mMapPadding;
		r.right -= mMapPadding;
		r.bottom -= mMapBottomPadding;
		return r;
	}
	
	/**
	 * get the corner points.
	 * @return
	 */
	private Point[] calculateLeftBottomAndRightTopPoint() {
		Point[] pnts;
		// The list is copied under the lock and the bounds are computed on the copy.
		synchronized (allGraphicList) {
			if (allGraphicList==null || allGraphicList.size() < 1) {
				return null;
			}
			pnts = new Point[allGraphicList.size()];
			allGraphicList.toArray(pnts);
		}
		if (pnts == null || pnts.length==0)
			return null;
		Point initPnt = pnts[0];
		if (initPnt == null)//initial point
			return null;
		Point leftTopPnt = new Point(initPnt.getX(), initPnt.getY());
		Point rightBottomPnt = null;
		int len = pnts.length;
		// rightBottomPnt stays null for a single point; callers treat that as having no box.
		if (len > 1) {
			rightBottomPnt = new Point(initPnt.getX(), initPnt.getY());
		}
		Point p;
		for (int i = 1; i < len; i++) {
			p = pnts[i];
			if (p == null)
				continue;
			double x = p.getX();
			double y = p.getY();
			// Screen y grows downward, so the minimum x and y form the top-left corner.
			if (x < leftTopPnt.getX())
				leftTopPnt.setX(x);
			if (y < leftTopPnt.getY())
				leftTopPnt.setY(y);
			if (x > rightBottomPnt.getX())
				rightBottomPnt.setX(x);
			if (y > rightBottomPnt.getY())
				rightBottomPnt.setY(y);
		}
		return new Point[]{leftTopPnt,rightBottomPnt};
	}
	
	/**
	 * check if current screen can fit to the latest graphic.
	 * @return
	 */
	private boolean needChangeMapScale() {
		Point[] lrPnts = calculateLeftBottomAndRightTopPoint();
		if(lrPnts == null){
			return false;
		}
		Point ltPnt = lrPnts[0];
		Point rbPnt = lrPnts[1];
		if(ltPnt == null && rbPnt == null){
			return false;
		}
		// A single point always moves the map.
		if(ltPnt != null && rbPnt == null){
			return true;
		}
		Rect rect = getMapUserVisibleRect();
		boolean needScale = false;
		Point p;
		for (int i = 0; i < lrPnts.length; i++) {
			p = lrPnts[i];
			// Any corner outside the visible rect forces a rescale.
			if(!rect.contains((int)p.getX(),(int)p.getY())){
				needScale = true;
				break;
			}
		}
		if(needScale){
			return needScale;
		}
		double dis1 = ArcgisMapUtil.calculatePlaneDistanceByTwoPoint(ltPnt,rbPnt);
		double disMapLTToRB = ArcgisMapUtil.calculatePlaneDistanceByTwoPoint(new Point(rect.left,rect.top),new Point(rect.right,rect.bottom));
		// Also rescale when the box diagonal is under 10% of the visible diagonal, e.g. 50 px
		// against 1000 px.
		if((dis1/disMapLTToRB < 0.1)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * clear all and if need do full view, do it.
	 * @return
	 */
	public boolean fillView() {
		return fillView(true);
	}

	/**
	 * With autoClean the points are cleared whether or not the map moved; pass false to keep them
	 * for a later fit.
	 */
	public boolean fillView(boolean autoClean) {
		boolean bResult = needChangeMapScale();
		if(bResult){
			double newScale = calculateScale();
			moveToCenterAndZoom(newScale);
		}
		if (autoClean) {
			clear();
		}
		return bResult;
	}

	/**change the visibility of measure info panel.
	 * @param visiblity visibility.
	 */
	public void setSurveyToolbarVisibility(int visiblity){
		// Only read on the next fit; nothing is redrawn here.
		mMapBottomPadding = visiblity == View.VISIBLE ? mSurveyToolbarHeight : 0;
	}
	
}
